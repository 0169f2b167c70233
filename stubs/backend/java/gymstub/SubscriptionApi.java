package gymstub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Message credits (sms_subscription.php): type "add" records a pending purchase and answers its id and order_id;
 * type "update" takes the payment's outcome, and a paid one adds its messages to the account's SMS (subs_id "sms")
 * or WhatsApp ("mms") credits, which dashboard.php reports.
 */
public class SubscriptionApi {

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("sms_subscription.php", SubscriptionApi::subscription);
    }

    private static Store store() {
        return GymBackend.store;
    }

    static Object subscription(Req req) {
        if (req.get("type").equals("add")) return add(req);
        if (req.get("type").equals("update")) return update(req);
        return GymBackend.error("Unknown request");
    }

    static Object add(Req req) {
        if (store().find("orgs", "id", req.get("gym_id")) == null) return GymBackend.error("Please select an organisation");
        if (!req.get("subs_id").equals("sms") && !req.get("subs_id").equals("mms")) return GymBackend.error("Unknown subscription");
        if (Store.num(req.get("n_sms")) < 1) return GymBackend.error("Enter the number of messages");
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", "");
        row.put("order_id", "");
        for (String c : new String[]{"subs_id", "subs_type", "payment_mode", "cur_date", "exp_date", "n_sms", "amount", "gymid"}) {
            row.put(c, req.get(c));
        }
        row.put("status", "pending");
        row.put("org_id", req.get("gym_id"));
        row.put("muid", req.get("muid"));
        row.put("log_by", req.get("log_by"));
        row.put("payment_gateway", "");
        store().insert("subscriptions", row);
        row.put("order_id", String.format("ORD%06d", Integer.parseInt(row.get("id"))));
        Map<String, Object> out = GymBackend.ok("Subscription request placed");
        out.put("id", row.get("id"));
        out.put("order_id", row.get("order_id"));
        return out;
    }

    static Object update(Req req) {
        Map<String, String> row = store().find("subscriptions", "id", req.get("id"));
        if (row == null || !row.get("order_id").equals(req.get("order_id"))) return GymBackend.error("No such subscription");
        if (!row.get("status").equals("pending")) return GymBackend.error("This payment was already reported");
        String status = req.get("status");
        if (!status.equals("success") && !status.equals("failed")) return GymBackend.error("Unknown payment status");
        row.put("status", status);
        row.put("payment_gateway", req.get("payment_gateway"));
        if (status.equals("failed")) return GymBackend.ok("Payment failed, no messages were added");
        boolean whatsApp = row.get("subs_id").equals("mms");
        String column = whatsApp ? "wa_credit" : "sms_credit";
        Map<String, String> account = store().account();
        long credit = (long) Store.num(account.get(column)) + (long) Store.num(row.get("n_sms"));
        account.put(column, String.valueOf(credit));
        return GymBackend.ok("Payment successful, " + row.get("n_sms") + (whatsApp ? " WhatsApp" : " SMS")
                + " messages added to your credits");
    }
}
