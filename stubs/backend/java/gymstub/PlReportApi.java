package gymstub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The P&L report's lists: coll_range.php (payments) and exp_range.php (expenses) of the request's organisations for
 * one filter, newest first, PAGE rows a page. Every row carries the filter's total. Page 1 is always a list (maybe
 * empty); a later page past the end answers an error object, which the app takes as "loading data completed".
 */
public class PlReportApi {

    static final int PAGE = 20;

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("coll_range.php", PlReportApi::collections);
        routes.put("exp_range.php", PlReportApi::expenses);
    }

    /**
     * Whether a day is inside the filter: "collection" all, today, 7days (today and the six days before), month,
     * year (the current ones); or, with "collection" empty, a "date", or a "date1"/"date2" range (both ends in).
     */
    static boolean inFilter(Req req, LocalDate day) {
        LocalDate now = LocalDate.now();
        if (day == null) return false;
        switch (req.get("collection")) {
            case "today":
                return day.equals(now);
            case "7days":
                return !day.isBefore(now.minusDays(6)) && !day.isAfter(now);
            case "month":
                return day.getYear() == now.getYear() && day.getMonth() == now.getMonth();
            case "year":
                return day.getYear() == now.getYear();
            case "":
                if (req.has("date")) return day.equals(Store.date(req.get("date")));
                if (req.has("date1")) {
                    LocalDate from = Store.date(req.get("date1"));
                    LocalDate to = Store.date(req.get("date2"));
                    return from != null && to != null && !day.isBefore(from) && !day.isAfter(to);
                }
                return true;
            default:
                return true;
        }
    }

    /** The table's rows of the request's organisations inside the filter, newest first. */
    static List<Map<String, String>> filtered(Req req, String table) {
        return GymBackend.store.inOrgs(table, GymBackend.store.orgs(req)).stream()
                .filter(r -> inFilter(req, Store.date(r.get("date"))))
                .sorted(Comparator.comparing((Map<String, String> r) -> r.get("date"))
                        .thenComparing(r -> (int) Store.num(r.get("id"))).reversed())
                .collect(Collectors.toList());
    }

    static Object collections(Req req) {
        List<Map<String, String>> rows = filtered(req, "payments");
        String total = Store.amount(rows.stream().mapToDouble(r -> Store.num(r.get("amount"))).sum());
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : Store.page(rows, req.page(), PAGE)) {
            Map<String, String> member = GymBackend.store.find("members", "id", p.get("member_id"));
            Map<String, Object> row = Store.pick(p, "id", "member_id", "invoice_no", "amount");
            row.put("entry_date", p.get("date"));
            row.put("member_name", member == null ? "" : member.get("member_name"));
            row.put("payment_method", p.get("mode"));
            row.put("total", total);
            out.add(row);
        }
        return out.isEmpty() && req.page() > 1 ? GymBackend.error("No more data") : out;
    }

    static Object expenses(Req req) {
        List<Map<String, String>> rows = filtered(req, "expenses");
        String total = Store.amount(rows.stream().mapToDouble(r -> Store.num(r.get("amount"))).sum());
        List<Object> out = new ArrayList<>();
        for (Map<String, String> e : Store.page(rows, req.page(), PAGE)) {
            Map<String, Object> row = Store.pick(e, "date", "amount");
            row.put("exp_id", e.get("id"));
            row.put("gym_id", e.get("org_id"));
            row.put("description", e.get("name"));
            row.put("total", total);
            out.add(row);
        }
        return out.isEmpty() && req.page() > 1 ? GymBackend.error("No more data") : out;
    }
}
