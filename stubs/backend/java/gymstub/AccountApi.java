package gymstub;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Sign-in, the session refresh, the dashboard's figures, the slider and the organisations. */
public class AccountApi {

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("login.php", AccountApi::login);
        routes.put("user_permission.php", AccountApi::userPermission);
        routes.put("dashboard.php", AccountApi::dashboard);
        routes.put("view_slider.php", req -> slides());
        routes.put("view_org.php", AccountApi::orgs);
    }

    private static Store store() {
        return GymBackend.store;
    }

    /** Staff users sign in from users, members from members (their username and password columns). */
    static Object login(Req req) {
        String username = req.get("username");
        String password = req.get("password");
        Map<String, String> user = store().find("users", "username", username);
        if (user != null && !username.isEmpty() && password.equals(user.get("password")) && "1".equals(user.get("status"))) {
            Map<String, Object> out = staff(req, user);
            out.put("login_type", "staff");
            return out;
        }
        Map<String, String> member = store().find("members", "username", username);
        if (member != null && !username.isEmpty() && password.equals(member.get("password"))) {
            return member(req, member);
        }
        return GymBackend.error("Invalid username or password");
    }

    static Object userPermission(Req req) {
        Map<String, String> user = store().find("users", "username", req.get("id"));
        if (user == null) return GymBackend.error("No such user");
        return staff(req, user);
    }

    /** The fields user_permission.php answers, and sign-in answers beside its own. */
    static Map<String, Object> staff(Req req, Map<String, String> user) {
        Map<String, String> account = store().account();
        StringBuilder names = new StringBuilder(",");
        int count = 0;
        for (String id : user.get("gym_id").split(",")) {
            Map<String, String> org = id.isEmpty() ? null : store().find("orgs", "id", id);
            if (org != null) {
                names.append(org.get("name")).append(',');
                count++;
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", "false");
        out.put("user_id", user.get("id"));
        out.put("username", user.get("username"));
        out.put("name", user.get("name"));
        out.put("phone_no", user.get("phone_no"));
        out.put("email", user.get("email"));
        out.put("account_type", user.get("account_type"));
        out.put("permission", UsersApi.expand(user.get("permission")));
        out.put("gymid", account.get("gymid"));
        out.put("api_url", req.origin);
        out.put("api_folder", "/api");
        out.put("gym_url", req.origin);
        out.put("web_url", req.origin + "/web");
        out.put("end_date", account.get("end_date"));
        out.put("multi_gym", account.get("multi_gym"));
        out.put("org_count", String.valueOf(count));
        out.put("gym_id", user.get("gym_id"));
        out.put("gym_names", names.toString());
        out.put("ukey", ukey(user.get("username"), user.get("password")));
        return out;
    }

    /** A key that changes with the password, so a session signed in before a change is ended. */
    static String ukey(String username, String password) {
        return Integer.toHexString((username + ":" + password).hashCode());
    }

    static Map<String, Object> member(Req req, Map<String, String> member) {
        Map<String, String> org = store().find("orgs", "id", member.get("org_id"));
        Map<String, Object> out = Store.pick(member, "id", "mem_id", "member_name", "image", "gmail", "cell_phone",
                "home_phone", "member_address", "vip", "dob", "gender", "designation", "marriage_anniversary",
                "emergency_name", "emergency_phone", "referred", "date", "org_id");
        out.put("error", "false");
        out.put("login_type", "member");
        out.put("prefix", org == null ? "" : org.get("prefix"));
        out.put("org_name", org == null ? "" : org.get("name"));
        out.put("gymid", store().account().get("gymid"));
        out.put("api_url", req.origin);
        out.put("api_folder", "/api");
        out.put("gym_url", req.origin);
        out.put("auto_logout", store().account().get("auto_logout"));
        return out;
    }

    public static boolean blocked(Map<String, String> m) {
        return !m.get("trash").isEmpty();
    }

    public static boolean live(Map<String, String> m) {
        LocalDate end = Store.date(m.get("expiry_date"));
        return !blocked(m) && end != null && !end.isBefore(LocalDate.now());
    }

    public static boolean expired(Map<String, String> m) {
        LocalDate end = Store.date(m.get("expiry_date"));
        return !blocked(m) && end != null && end.isBefore(LocalDate.now());
    }

    /** Ends on a day between today+from and today+to, both included (the app's windows 0-2, 3-6, 7-14). */
    public static boolean endsWithin(Map<String, String> m, int from, int to) {
        LocalDate end = Store.date(m.get("expiry_date"));
        return !blocked(m) && end != null && !end.isBefore(LocalDate.now().plusDays(from))
                && !end.isAfter(LocalDate.now().plusDays(to));
    }

    public static boolean dueReminder(Map<String, String> m) {
        LocalDate due = Store.date(m.get("due_date"));
        return !blocked(m) && Store.num(m.get("due_amount")) > 0 && due != null && !due.isAfter(LocalDate.now());
    }

    /** A yyyy-MM-dd date whose month and day are today's. */
    public static boolean today(String date) {
        LocalDate d = Store.date(date);
        return d != null && MonthDay.from(d).equals(MonthDay.now());
    }

    static Object dashboard(Req req) {
        Set<String> orgs = store().orgs(req);
        List<Map<String, String>> members = store().inOrgs("members", orgs);
        List<Map<String, String>> invoices = store().inOrgs("invoices", orgs);
        LocalDate now = LocalDate.now();
        Map<String, String> account = store().account();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", "false");
        out.put("live_member", count(members, AccountApi::live));
        out.put("total_member", String.valueOf(members.size()));
        out.put("expired_member", count(members, AccountApi::expired));
        out.put("mem_exp_1_3", count(members, m -> endsWithin(m, 0, 2)));
        out.put("mem_exp_4_7", count(members, m -> endsWithin(m, 3, 6)));
        out.put("mem_exp_8_15", count(members, m -> endsWithin(m, 7, 14)));
        out.put("total_collection", sum(store().inOrgs("payments", orgs), p -> true));
        out.put("due_amount", Store.amount(members.stream().mapToDouble(m -> Store.num(m.get("due_amount"))).sum()));
        out.put("due_amount_reminder", count(members, AccountApi::dueReminder));
        out.put("birthdays", count(members, m -> !blocked(m) && today(m.get("dob"))));
        out.put("anniversarys", count(members, m -> !blocked(m) && today(m.get("marriage_anniversary"))));
        out.put("followup", count(store().inOrgs("enquiries", orgs), e -> now.toString().equals(e.get("followup_date"))));
        out.put("checkin", count(store().inOrgs("attendance", orgs), a -> now.toString().equals(a.get("date"))));
        out.put("member_vip", count(members, m -> !m.get("vip").isEmpty()));
        out.put("member_block", count(members, AccountApi::blocked));
        out.put("member_pt", count(invoices, a -> a.get("plan_type").equals("pt") && !ended(a)));
        out.put("member_groupx", count(invoices, a -> a.get("plan_type").equals("groupx") && !ended(a)));
        out.put("pt_expired", count(invoices, a -> a.get("plan_type").equals("pt") && ended(a)));
        out.put("group_expired", count(invoices, a -> a.get("plan_type").equals("groupx") && ended(a)));
        out.put("trainer", count(store().rows("users"), u -> "trainer".equals(u.get("account_type"))));
        List<Map<String, String>> payments = store().inOrgs("payments", orgs);
        out.put("mem_col_7day", sum(payments, p -> !Store.date(p.get("date")).isBefore(now.minusDays(6))));
        out.put("mem_col_month", sum(payments, p -> Store.date(p.get("date")).withDayOfMonth(1).equals(now.withDayOfMonth(1))));
        out.put("mem_col_year", sum(payments, p -> Store.date(p.get("date")).getYear() == now.getYear()));
        out.put("total_enquiry", String.valueOf(store().inOrgs("enquiries", orgs).size()));
        out.put("total_expense", sum(store().inOrgs("expenses", orgs), e -> true));
        int smsCredit = (int) Store.num(account.get("sms_credit"));
        int smsUsed = (int) Store.num(account.get("sms_used"));
        int waCredit = (int) Store.num(account.get("wa_credit"));
        int waUsed = (int) Store.num(account.get("wa_used"));
        out.put("Credit_Message", String.valueOf(smsCredit));
        out.put("Left_Message", String.valueOf(smsCredit - smsUsed));
        out.put("Used_Message", String.valueOf(smsUsed));
        out.put("WCredit_Message", String.valueOf(waCredit));
        out.put("WLeft_Message", String.valueOf(waCredit - waUsed));
        out.put("WUsed_Message", String.valueOf(waUsed));
        out.put("Left_org", String.valueOf((int) Store.num(account.get("org_limit")) - store().rows("orgs").size()));
        out.put("expiry_date", account.get("end_date"));
        return out;
    }

    /** A plan whose last day has passed. */
    static boolean ended(Map<String, String> invoice) {
        return Store.date(invoice.get("end_date")).isBefore(LocalDate.now());
    }

    private static String count(List<Map<String, String>> rows, Predicate<Map<String, String>> test) {
        return String.valueOf(rows.stream().filter(test).count());
    }

    private static String sum(List<Map<String, String>> rows, Predicate<Map<String, String>> test) {
        return Store.amount(rows.stream().filter(test).mapToDouble(r -> Store.num(r.get("amount"))).sum());
    }

    static Object slides() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> s : store().rows("slides")) out.add(Store.pick(s, "name", "heading", "image", "p_banner"));
        return out;
    }

    static Object orgs(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> o : store().rows("orgs")) {
            if (req.get("id").isEmpty() || req.get("id").equals(o.get("id"))) out.add(new LinkedHashMap<>(o));
        }
        return out;
    }
}
