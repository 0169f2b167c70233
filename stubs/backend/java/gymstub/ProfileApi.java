package gymstub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A member's plans and invoices (the member profile and the member side's plan tab): my_plan.php and
 * view_mem_invs.php, both from the invoices table, with what was paid summed from the payments against each invoice.
 */
public class ProfileApi {

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("my_plan.php", ProfileApi::myPlan);
        routes.put("view_mem_invs.php", ProfileApi::memberInvoices);
    }

    private static Store store() {
        return GymBackend.store;
    }

    /** The member's invoices of one plan type ("gym", "pt"), the latest plan first (the member side reads row 0). */
    static List<Map<String, String>> plans(String memberId, String type) {
        return store().where("invoices", "member_id", memberId).stream()
                .filter(i -> i.get("plan_type").equals(type))
                .sorted(Comparator.comparing((Map<String, String> i) -> i.get("start_date")).reversed())
                .collect(Collectors.toList());
    }

    /** Money received against the invoice. */
    static String paid(Map<String, String> invoice) {
        return Store.amount(store().where("payments", "invoice_no", invoice.get("invoice_no")).stream()
                .mapToDouble(p -> Store.num(p.get("amount"))).sum());
    }

    /** my_plan.php?type=gym|pt&member_id=: the plans with their amounts; the app works out total and due. */
    static Object myPlan(Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> invoice : plans(req.get("member_id"), req.get("type"))) {
            Map<String, Object> row = Store.pick(invoice, "id", "plan_name", "start_date", "end_date", "invoice_no",
                    "tax_include", "enrollment_fee", "tax_amount", "discount_amount");
            row.put("plan_amount", invoice.get("plan_amt"));
            row.put("paid_amount", paid(invoice));
            out.add(row);
        }
        return out;
    }

    /** view_mem_invs.php?type=gym|pt&id=: the member's invoices of that type, each with its date and what was paid. */
    static Object memberInvoices(Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> invoice : plans(req.get("id"), req.get("type"))) {
            Map<String, Object> row = Store.pick(invoice, "id", "invoice_no");
            row.put("bill_date", invoice.get("entry_date"));
            row.put("paid_amount", paid(invoice));
            out.add(row);
        }
        return out;
    }
}
