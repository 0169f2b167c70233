package gymstub;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The member app's paths: classes and class requests (scheduling.php), the member's batch and its change
 * (member_batch.php, batch_list.php), the password change (update_password.php) and freeze requests
 * (freeze_request.php). A member's batch is the batch column of members (a batch name of the member's
 * organisation); batch_settings holds each organisation's cut-off, the hours before a batch starts after which a
 * member may no longer move into it.
 */
public class MemberSideApi {

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("scheduling.php", MemberSideApi::scheduling);
        routes.put("member_batch.php", MemberSideApi::memberBatch);
        routes.put("batch_list.php", MemberSideApi::batchList);
        routes.put("update_password.php", MemberSideApi::updatePassword);
        routes.put("freeze_request.php", MemberSideApi::freezeRequest);
    }

    private static Store store() {
        return GymBackend.store;
    }

    // ---- classes -------------------------------------------------------------------------------------------

    static Object scheduling(Req req) {
        switch (req.get("type")) {
            case "view":
                return classes(req);
            case "req_subs":
                return requestClass(req);
            default:
                return GymBackend.error("Unknown type");
        }
    }

    /** The organisation's classes with their places taken and left; action is m_id's own request status, or "". */
    static Object classes(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : store().inOrgs("classes", store().orgs(req))) {
            int used = store().where("class_requests", "class_id", c.get("id")).size();
            int limit = (int) Store.num(c.get("subs_limit"));
            Map<String, String> own = ownRequest(c.get("id"), req.get("m_id"));
            Map<String, Object> row = Store.pick(c, "id", "title", "cat_name", "date_r", "time_r", "subs_limit", "amt",
                    "trainer_name");
            row.put("used_limit", String.valueOf(used));
            row.put("left_limit", String.valueOf(Math.max(0, limit - used)));
            row.put("action", own == null ? "" : own.get("status"));
            out.add(row);
        }
        return out;
    }

    private static Map<String, String> ownRequest(String classId, String memberId) {
        for (Map<String, String> r : store().where("class_requests", "class_id", classId)) {
            if (r.get("member_id").equals(memberId)) return r;
        }
        return null;
    }

    /** A member's request to join a class: pending until the gym approves it; one per member, none once full. */
    static Object requestClass(Req req) {
        Map<String, String> member = store().find("members", "id", req.get("m_id"));
        Map<String, String> c = store().find("classes", "id", req.get("class_id"));
        if (member == null) return GymBackend.error("Member not found");
        if (c == null || !c.get("org_id").equals(member.get("org_id"))) return GymBackend.error("Class not found");
        if (ownRequest(c.get("id"), member.get("id")) != null) {
            return GymBackend.error("You have already requested for this class");
        }
        if (store().where("class_requests", "class_id", c.get("id")).size() >= Store.num(c.get("subs_limit"))) {
            return GymBackend.error("Class is full");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", "");
        row.put("class_id", c.get("id"));
        row.put("member_id", member.get("id"));
        row.put("name", req.get("name"));
        row.put("org_id", c.get("org_id"));
        row.put("date", Store.today(0));
        row.put("status", "pending");
        row.put("payment", req.get("payment"));
        row.put("payment_method", req.get("payment_method"));
        store().insert("class_requests", row);
        return GymBackend.ok("Class request sent successfully");
    }

    // ---- batches -------------------------------------------------------------------------------------------

    /** type=batch: the member's batch (one row, id "" when none) with the cut-off; type=batch_upd: the move. */
    static Object memberBatch(Req req) {
        Map<String, String> member = store().find("members", "id", req.get("id"));
        if (member == null) return GymBackend.error("Member not found");
        if (req.get("type").equals("batch_upd")) return changeBatch(member, req.get("batch"));
        if (!req.get("type").equals("batch")) return GymBackend.error("Unknown type");
        Map<String, String> batch = batchNamed(member.get("org_id"), member.get("batch"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", batch == null ? "" : batch.get("id"));
        row.put("batch", batch == null ? "" : batch.get("batch"));
        row.put("from_time", batch == null ? "" : batch.get("from_time"));
        row.put("to_time", batch == null ? "" : batch.get("to_time"));
        row.put("batch_change", cutOff(member.get("org_id")));
        List<Object> out = new ArrayList<>();
        out.add(row);
        return out;
    }

    private static Object changeBatch(Map<String, String> member, String batchId) {
        Map<String, String> batch = store().find("batches", "id", batchId);
        if (batch == null || !batch.get("org_id").equals(member.get("org_id"))) return GymBackend.error("Batch not found");
        if (batch.get("batch").equals(member.get("batch"))) return GymBackend.error("You are already in this batch");
        if (available(batch) <= 0) return GymBackend.error("This batch is full");
        member.put("batch", batch.get("batch"));
        return GymBackend.ok("Batch changed to " + batch.get("batch"));
    }

    static Object batchList(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> b : store().inOrgs("batches", store().orgs(req))) {
            Map<String, Object> row = Store.pick(b, "id", "batch", "b_limit", "from_time", "to_time");
            row.put("available", String.valueOf(available(b)));
            out.add(row);
        }
        return out;
    }

    private static Map<String, String> batchNamed(String orgId, String name) {
        for (Map<String, String> b : store().where("batches", "org_id", orgId)) {
            if (b.get("batch").equals(name)) return b;
        }
        return null;
    }

    /** Places left: the limit less the organisation's members (not blocked) in the batch. */
    private static int available(Map<String, String> batch) {
        long taken = store().where("members", "org_id", batch.get("org_id")).stream()
                .filter(m -> batch.get("batch").equals(m.get("batch")) && !AccountApi.blocked(m)).count();
        return (int) (Store.num(batch.get("b_limit")) - taken);
    }

    private static String cutOff(String orgId) {
        Map<String, String> setting = store().find("batch_settings", "org_id", orgId);
        return setting == null ? "0" : setting.get("batch_change");
    }

    // ---- password ------------------------------------------------------------------------------------------

    /** type=member: the member (edit = id) signs in with the new password from now on. */
    static Object updatePassword(Req req) {
        if (!req.get("type").equals("member")) return GymBackend.error("Unknown type");
        Map<String, String> member = store().find("members", "id", req.get("edit"));
        if (member == null) return GymBackend.error("Member not found");
        if (req.get("password").isEmpty()) return GymBackend.error("Enter password");
        member.put("password", req.get("password"));
        return GymBackend.ok("Password updated successfully");
    }

    // ---- freeze requests -----------------------------------------------------------------------------------

    static Object freezeRequest(Req req) {
        switch (req.get("type")) {
            case "add":
                return addFreeze(req);
            case "view":
                return freezeList(req);
            case "delete":
                Map<String, String> row = store().find("freeze_requests", "id", req.get("id"));
                if (row == null) return GymBackend.error("Request not found");
                if (!row.get("status").equals("pending")) return GymBackend.error("Only a pending request can be cancelled");
                store().delete("freeze_requests", "id", row.get("id"));
                return GymBackend.ok("Freeze request cancelled");
            default:
                return GymBackend.error("Unknown type");
        }
    }

    /** A pending request to freeze the member's plan from start_date to end_date; one open request at a time. */
    static Object addFreeze(Req req) {
        Map<String, String> member = store().find("members", "id", req.get("member_id"));
        if (member == null) return GymBackend.error("Member not found");
        LocalDate start = Store.date(req.get("start_date"));
        LocalDate end = Store.date(req.get("end_date"));
        if (start == null || end == null) return GymBackend.error("Select the freeze dates");
        if (!start.isBefore(end)) return GymBackend.error("Start date should be before end date!");
        for (Map<String, String> r : store().where("freeze_requests", "member_id", member.get("id"))) {
            if (r.get("status").equals("pending") || r.get("status").equals("success_start")) {
                return GymBackend.error("A freeze request is already open");
            }
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", "");
        row.put("org_id", member.get("org_id"));
        row.put("member_id", member.get("id"));
        row.put("f_start_date", start.toString());
        row.put("f_end_date", end.toString());
        row.put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        row.put("status", "pending");
        row.put("log_by", req.get("log_by"));
        store().insert("freeze_requests", row);
        return GymBackend.ok("Freeze request sent");
    }

    /** The organisations' requests (member_id: that member's only), newest first, with the member's details. */
    static Object freezeList(Req req) {
        Set<String> orgs = store().orgs(req);
        List<Object> out = new ArrayList<>();
        List<Map<String, String>> rows = store().inOrgs("freeze_requests", orgs);
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, String> r = rows.get(i);
            if (!req.get("member_id").isEmpty() && !req.get("member_id").equals(r.get("member_id"))) continue;
            Map<String, String> m = store().find("members", "id", r.get("member_id"));
            Map<String, String> org = store().find("orgs", "id", r.get("org_id"));
            if (m == null) continue;
            Map<String, Object> row = Store.pick(m, "mem_id", "member_name", "member_address", "cell_phone", "gender",
                    "start_date", "expiry_date", "image", "plan_name", "paid_amount", "due_amount", "amount", "verify");
            row.put("member_id", m.get("id"));
            row.put("gym_prefix", org == null ? "" : org.get("prefix"));
            row.put("gym_id", r.get("org_id"));
            row.putAll(Store.pick(r, "id", "date_time", "status", "f_start_date", "f_end_date"));
            out.add(row);
        }
        return out;
    }
}
