package gymstub;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The member list and its row actions: the lists by category (paged by page where the app pages), date windows,
 * due reminders, birthdays and anniversaries, search, delete / block / unblock, deleting an add-on; SMS templates
 * and sending (counted against the account's credits), gift days, freeze and unfreeze, sync, a member's invoices
 * and one invoice's bill. A frozen member's expiry_date is 3000-01-01, with the days the plan had left kept in
 * freeze_left until the unfreeze.
 */
public class MembersApi {

    /** Rows of one page of view_member.php; the seed data fills more than one. */
    static final int PAGE_SIZE = 20;
    static final String FROZEN = "3000-01-01";

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("view_member.php", noneFound(MembersApi::viewMember));
        routes.put("expmember_drange.php", noneFound(MembersApi::expiringBetween));
        routes.put("due_amount_reminder.php", noneFound(req -> list(members(req, AccountApi::dueReminder))));
        routes.put("birth_marriage_alert.php", noneFound(MembersApi::birthdaysAndAnniversaries));
        routes.put("search_member.php", noneFound(MembersApi::search));
        routes.put("update_member.php", MembersApi::updateMember);
        routes.put("delete_addon.php", MembersApi::deleteAddon);
        routes.put("view_smstemplate.php", req -> templates());
        routes.put("send_sms.php", MembersApi::sendSms);
        routes.put("extra_days.php", MembersApi::extraDays);
        routes.put("freeze_member.php", MembersApi::freeze);
        routes.put("freeze_end.php", MembersApi::unfreeze);
        routes.put("sync_member.php", MembersApi::sync);
        routes.put("member_invoice.php", MembersApi::memberInvoices);
        routes.put("view_orderbill.php", MembersApi::orderBill);
    }

    /** False while a test has the lists answer no rows with [], as a server may still do. reset() sets it back. */
    public static boolean noneFoundMessage = true;

    /** MemberManagment's lists: no rows is answered with a message, not [], as the app reads it on its error path. */
    static GymBackend.Handler noneFound(GymBackend.Handler list) {
        return req -> {
            Object rows = list.handle(req);
            return noneFoundMessage && ((List<?>) rows).isEmpty() ? GymBackend.error("No Member Found") : rows;
        };
    }

    private static Store store() {
        return GymBackend.store;
    }

    static List<Map<String, String>> members(Req req, Predicate<Map<String, String>> test) {
        return store().inOrgs("members", store().orgs(req)).stream().filter(test).collect(Collectors.toList());
    }

    static List<Object> list(List<Map<String, String>> members) {
        return members.stream().map(MembersApi::row).collect(Collectors.toList());
    }

    /** A member as the lists give it: trash is null unless blocked, gym_id the organisation, prefix_name its prefix. */
    static Map<String, Object> row(Map<String, String> m) {
        Map<String, Object> out = Store.pick(m, "id", "mem_id", "member_name", "member_address", "cell_phone", "vip",
                "gender", "start_date", "expiry_date", "image", "freeze_date", "plan_id", "plan_name", "paid_amount",
                "due_amount", "date", "verify", "home_phone", "dob", "gmail", "amount", "marriage_anniversary",
                "designation", "emergency_name", "emergency_phone", "referred", "company_name", "comp_gst", "uid",
                "receipt_no", "receipt_pt", "batch", "id1", "id2", "id3");
        out.put("trash", AccountApi.blocked(m) ? m.get("trash") : null);
        out.put("gym_id", m.get("org_id"));
        Map<String, String> org = store().find("orgs", "id", m.get("org_id"));
        out.put("prefix_name", org == null ? "" : org.get("prefix"));
        return out;
    }

    /** A PT or Group X plan as its list gives it: the member, with the plan's dates, amounts and invoice. */
    static Map<String, Object> addonRow(Map<String, String> invoice) {
        Map<String, Object> out = row(store().find("members", "id", invoice.get("member_id")));
        double total = total(invoice);
        double paid = paid(invoice);
        out.put("plan_id", invoice.get("id"));
        out.put("plan_name", invoice.get("plan_name"));
        out.put("start_date", invoice.get("start_date"));
        out.put("expiry_date", invoice.get("end_date"));
        out.put("plan_amount", Store.amount(total));
        out.put("paid_amount", Store.amount(paid));
        out.put("due_amount", Store.amount(total - paid));
        out.put("invoice_no", invoice.get("invoice_no"));
        out.put("date", invoice.get("entry_date"));
        return out;
    }

    /** What the invoice charges: plan, enrollment and surcharge less the discount, plus the tax when not included. */
    static double total(Map<String, String> invoice) {
        double tax = "1".equals(invoice.get("tax_include")) ? 0 : Store.num(invoice.get("tax_amount"));
        return Store.num(invoice.get("plan_amt")) + Store.num(invoice.get("enrollment_fee"))
                + Store.num(invoice.get("surcharge")) - Store.num(invoice.get("discount_amount")) + tax;
    }

    /** Money received against the invoice. */
    static double paid(Map<String, String> invoice) {
        return store().where("payments", "invoice_no", invoice.get("invoice_no")).stream()
                .mapToDouble(p -> Store.num(p.get("amount"))).sum();
    }

    /** view_member.php?type=(none: total)|live|expired|vip|block|PT|PTEXP|groupx|groupxexp, paged when page is sent. */
    static Object viewMember(Req req) {
        String type = req.get("type").toLowerCase();
        List<Object> rows;
        if (type.startsWith("pt") || type.startsWith("groupx")) {
            String planType = type.startsWith("pt") ? "pt" : "groupx";
            boolean ended = type.endsWith("exp");
            rows = store().inOrgs("invoices", store().orgs(req)).stream()
                    .filter(i -> i.get("plan_type").equals(planType) && AccountApi.ended(i) == ended)
                    .filter(i -> store().find("members", "id", i.get("member_id")) != null)
                    .map(MembersApi::addonRow).collect(Collectors.toList());
        } else {
            rows = list(members(req, scope(type)));
        }
        return req.has("page") ? Store.page(rows, req.page(), PAGE_SIZE) : rows;
    }

    /** The members of a list category ("" and anything unknown: every member). */
    static Predicate<Map<String, String>> scope(String type) {
        switch (type.toLowerCase()) {
            case "live": return AccountApi::live;
            case "expired": return AccountApi::expired;
            case "vip": return m -> !m.get("vip").isEmpty();
            case "block": return AccountApi::blocked;
            case "expired13": return m -> AccountApi.endsWithin(m, 0, 2);
            case "expired47": return m -> AccountApi.endsWithin(m, 3, 6);
            case "expired815": return m -> AccountApi.endsWithin(m, 7, 14);
            default: return m -> true;
        }
    }

    /** expmember_drange.php?date1=&date2=: members (not blocked) whose plan ends between the two days, both included. */
    static Object expiringBetween(Req req) {
        LocalDate from = Store.date(req.get("date1"));
        LocalDate to = Store.date(req.get("date2"));
        if (from == null || to == null) return new ArrayList<>();
        return list(members(req, m -> {
            LocalDate end = Store.date(m.get("expiry_date"));
            return !AccountApi.blocked(m) && end != null && !end.isBefore(from) && !end.isAfter(to);
        }));
    }

    /** birth_marriage_alert.php?type=dob|marriage_anni: members (not blocked) whose day it is today. */
    static Object birthdaysAndAnniversaries(Req req) {
        String column = req.get("type").equals("dob") ? "dob" : "marriage_anniversary";
        return list(members(req, m -> !AccountApi.blocked(m) && AccountApi.today(m.get(column))));
    }

    /** search_member.php?keyword=&type=: members of the scope whose name, code or mobile holds the keyword. */
    static Object search(Req req) {
        String keyword = req.get("keyword").trim().toLowerCase();
        Predicate<Map<String, String>> scope = scope(req.get("type"));
        return list(members(req, m -> scope.test(m) && !keyword.isEmpty()
                && (m.get("member_name").toLowerCase().contains(keyword)
                || m.get("mem_id").toLowerCase().contains(keyword) || m.get("cell_phone").contains(keyword))));
    }

    /** update_member.php?delete=|block=|unblock=ID */
    static Object updateMember(Req req) {
        String action = req.has("delete") ? "delete" : req.has("block") ? "block" : req.has("unblock") ? "unblock" : "";
        Map<String, String> member = action.isEmpty() ? null : store().find("members", "id", req.get(action));
        if (member == null) return GymBackend.error("No such member");
        if (action.equals("delete")) {
            store().delete("members", "id", member.get("id"));
            return GymBackend.ok("Member deleted");
        }
        if (action.equals("block") == AccountApi.blocked(member)) {
            return GymBackend.error(action.equals("block") ? "Member is already blocked" : "Member is not blocked");
        }
        member.put("trash", action.equals("block") ? "1" : "");
        return GymBackend.ok(action.equals("block") ? "Member blocked" : "Member unblocked");
    }

    /** delete_addon.php?delete=INVOICE_NO: a PT or Group X plan, with the payments against it. */
    static Object deleteAddon(Req req) {
        Map<String, String> invoice = store().find("invoices", "invoice_no", req.get("delete"));
        if (invoice == null || invoice.get("plan_type").equals("gym")) return GymBackend.error("No such add-on");
        store().delete("invoices", "invoice_no", invoice.get("invoice_no"));
        store().delete("payments", "invoice_no", invoice.get("invoice_no"));
        return GymBackend.ok("Addon deleted");
    }

    static Object templates() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> t : store().rows("sms_templates")) out.add(Store.pick(t, "id", "type", "content"));
        return out;
    }

    /** send_sms.php: mobile_no, message, no_of_msg (SMS parts), message_word, org_id, log_by; uses no_of_msg credits. */
    static Object sendSms(Req req) {
        Map<String, String> account = store().account();
        int parts = (int) Store.num(req.get("no_of_msg"));
        int left = (int) (Store.num(account.get("sms_credit")) - Store.num(account.get("sms_used")));
        if (req.get("mobile_no").isEmpty() || req.get("message").trim().isEmpty() || parts < 1) {
            return GymBackend.error("Mobile number and message are required");
        }
        if (parts > left) return GymBackend.error("Not enough SMS credits (" + left + " left)");
        account.put("sms_used", String.valueOf((int) Store.num(account.get("sms_used")) + parts));
        Map<String, String> sent = new LinkedHashMap<>();
        for (String p : new String[]{"mobile_no", "message", "no_of_msg", "message_word", "org_id", "log_by"}) {
            sent.put(p, req.get(p));
        }
        sent.put("date", Store.today(0));
        // No message goes out in this stub: sending only adds no_of_msg to sms_used and keeps this
        // sms_log row before answering success, while the real send_sms.php delivers the text to
        // mobile_no.
        store().insert("sms_log", sent);
        return GymBackend.ok("Message sent successfully");
    }

    /** extra_days.php: com_day days added to member_id's plan end. */
    static Object extraDays(Req req) {
        Map<String, String> member = store().find("members", "id", req.get("member_id"));
        int days = (int) Store.num(req.get("com_day"));
        LocalDate end = member == null ? null : Store.date(member.get("expiry_date"));
        if (end == null) return GymBackend.error("No such member");
        if (days < 1) return GymBackend.error("Enter the number of days");
        if (member.get("expiry_date").equals(FROZEN)) return GymBackend.error("Unfreeze the member first");
        moveEnd(member, end.plusDays(days).toString());
        return GymBackend.ok(days + " days added. New expiry date: " + member.get("expiry_date"));
    }

    /** freeze_member.php: id frozen from f_date (within the plan); answers the days the plan had left. */
    static Object freeze(Req req) {
        Map<String, String> member = store().find("members", "id", req.get("id"));
        LocalDate day = Store.date(req.get("f_date"));
        if (member == null || day == null) return GymBackend.error("No such member or date");
        if (member.get("expiry_date").equals(FROZEN)) return GymBackend.error("Member is already frozen");
        LocalDate start = Store.date(member.get("start_date"));
        LocalDate end = Store.date(member.get("expiry_date"));
        if (day.isBefore(start) || day.isAfter(end)) {
            return GymBackend.error("Freeze date must be between " + start + " and " + end);
        }
        long left = ChronoUnit.DAYS.between(day, end);
        member.put("freeze_date", day.toString());
        member.put("freeze_left", String.valueOf(left));
        member.put("expiry_date", FROZEN);
        Map<String, Object> out = GymBackend.ok("Membership frozen from " + day);
        out.put("left_days", String.valueOf(left));
        return out;
    }

    /** freeze_end.php: id unfrozen on f_end; the plan ends the days it had left after that. */
    static Object unfreeze(Req req) {
        Map<String, String> member = store().find("members", "id", req.get("id"));
        LocalDate day = Store.date(req.get("f_end"));
        if (member == null || day == null) return GymBackend.error("No such member or date");
        if (!member.get("expiry_date").equals(FROZEN)) return GymBackend.error("Member is not frozen");
        LocalDate from = Store.date(member.get("freeze_date"));
        if (from != null && day.isBefore(from)) return GymBackend.error("Unfreeze date is before the freeze date " + from);
        String newEnd = day.plusDays((long) Store.num(member.get("freeze_left"))).toString();
        moveEnd(member, newEnd);
        member.put("freeze_date", "");
        member.put("freeze_left", "");
        Map<String, Object> out = GymBackend.ok("Membership unfrozen on " + day);
        out.put("new_exp", newEnd);
        return out;
    }

    /** The member's plan now ends on newEnd, and so does the gym invoice of that plan (the one ending last). */
    static void moveEnd(Map<String, String> member, String newEnd) {
        member.put("expiry_date", newEnd);
        store().where("invoices", "member_id", member.get("id")).stream()
                .filter(i -> i.get("plan_type").equals("gym"))
                .max(Comparator.comparing((Map<String, String> i) -> i.get("end_date")))
                .ifPresent(i -> i.put("end_date", newEnd));
    }

    /** sync_member.php: member_id sent to the organisation's attendance device (here: marked synced today). */
    static Object sync(Req req) {
        Map<String, String> member = store().find("members", "id", req.get("member_id"));
        if (member == null) return GymBackend.error("No such member");
        member.put("synced", Store.today(0));
        return GymBackend.ok("Member synced");
    }

    /** member_invoice.php?id=: every invoice of the member (gym, PT, Group X), the latest first. */
    static Object memberInvoices(Req req) {
        Map<String, String> member = store().find("members", "id", req.get("id"));
        List<Object> out = new ArrayList<>();
        if (member == null) return out;
        store().where("invoices", "member_id", member.get("id")).stream()
                .sorted(Comparator.comparing((Map<String, String> i) -> i.get("entry_date")).reversed())
                .forEach(i -> {
                    Map<String, Object> row = Store.pick(i, "id", "entry_date", "tax_include", "invoice_no", "plan_name",
                            "plan_amt", "enrollment_fee", "tax_amount", "discount_amount", "plan_type");
                    row.put("mem_id", member.get("mem_id"));
                    row.put("gym_id", i.get("org_id"));
                    row.put("paid_amount", Store.amount(paid(i)));
                    out.add(row);
                });
        return out;
    }

    /** view_orderbill.php?invoice_no=&org_id=: the bill of one invoice, with its organisation and member. */
    static Object orderBill(Req req) {
        Set<String> orgs = store().orgs(req);
        Map<String, String> invoice = store().find("invoices", "invoice_no", req.get("invoice_no"));
        if (invoice == null || !orgs.contains(invoice.get("org_id"))) return GymBackend.error("No such invoice");
        Map<String, String> member = store().find("members", "id", invoice.get("member_id"));
        Map<String, String> org = store().find("orgs", "id", invoice.get("org_id"));
        if (member == null || org == null) return GymBackend.error("No such invoice");
        double total = total(invoice);
        double paid = paid(invoice);
        // The tax is inside the total either way (in the plan amount, or added to it).
        double taxable = total - Store.num(invoice.get("tax_amount"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", "false");
        out.put("invoice_no", invoice.get("invoice_no"));
        out.putAll(Store.pick(member, "member_name", "member_address", "cell_phone", "gmail", "mem_id"));
        out.put("comp_name", member.get("company_name"));
        out.put("comp_gst", member.get("comp_gst"));
        out.put("org_name", org.get("name"));
        out.put("org_logo", org.get("logo"));
        out.putAll(Store.pick(org, "gst_no", "address", "address2", "city", "state", "email", "phone", "website"));
        out.put("date", invoice.get("entry_date"));
        out.put("program_name", invoice.get("plan_name"));
        out.put("start_date", invoice.get("start_date"));
        out.put("expiry_date", invoice.get("end_date"));
        out.put("amount", Store.amount(total));
        out.putAll(Store.pick(invoice, "surcharge", "enrollment_fee", "discount_amount", "plan_amt", "tax_id",
                "tax_include", "tax_amount"));
        out.put("taxable_amount", Store.amount(taxable));
        out.put("final_amount_debit", Store.amount(total));
        out.put("final_amount_credit", Store.amount(paid));
        out.put("due_amount", Store.amount(total - paid));
        out.put("tc_view", org.getOrDefault("tc_view", "0"));
        out.put("terms", org.getOrDefault("terms", ""));
        out.put("gym_id", invoice.get("org_id"));
        return out;
    }
}
