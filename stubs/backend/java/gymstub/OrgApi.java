package gymstub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The organisation form: the country and currency lists, adding and editing an organisation with its logo. */
public class OrgApi {

    /** Form parameter -> orgs column. */
    private static final String[][] FIELDS = {
            {"name", "name"}, {"address", "address"}, {"address2", "address2"}, {"city", "city"}, {"state", "state"},
            {"country", "country"}, {"currency", "currency"}, {"phone", "phone"}, {"email", "email"},
            {"website", "website"}, {"gst_no", "gst_no"}, {"owner_contact", "owner_contact"},
            {"enrollment", "enrollment"}, {"transfer", "transfer"}, {"m_prefix", "prefix"}, {"terms", "terms"},
            {"auto_msg", "auto_msg"}, {"otp_verify", "otp_verify"}, {"tc_view", "tc_view"}};

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("view_currency.php", OrgApi::currencies);
        routes.put("add_org.php", OrgApi::add);
        routes.put("edit_org.php", OrgApi::edit);
    }

    private static Store store() {
        return GymBackend.store;
    }

    /** type=country: [{id, country_name}]; type=currency: [{id, name}]. */
    static Object currencies(Req req) {
        List<Object> out = new ArrayList<>();
        if (req.get("type").equals("country")) {
            for (Map<String, String> c : store().rows("countries")) out.add(Store.pick(c, "id", "country_name"));
        } else if (req.get("type").equals("currency")) {
            for (Map<String, String> c : store().rows("currencies")) out.add(Store.pick(c, "id", "name"));
        }
        return out;
    }

    /** A new organisation, up to the account's org_limit; the user adding it (log_by) may then work in it. */
    static Object add(Req req) {
        if (store().rows("orgs").size() >= (int) Store.num(store().account().get("org_limit"))) {
            return GymBackend.error("Your plan allows no more organisations");
        }
        byte[] image;
        try {
            image = decodeLogo(req);
        } catch (IllegalArgumentException e) {
            return GymBackend.error("The logo is not a valid image");
        }
        Map<String, String> org = new LinkedHashMap<>();
        org.put("id", "");
        for (String[] f : FIELDS) org.put(f[1], req.get(f[0]));
        org.put("logo", "");
        store().insert("orgs", org);
        putLogo(org, req, image);
        Map<String, String> user = store().find("users", "id", req.get("log_by"));
        if (user != null) {
            String ids = user.get("gym_id").isEmpty() ? "," : user.get("gym_id");
            if (!ids.contains("," + org.get("id") + ",")) user.put("gym_id", ids + org.get("id") + ",");
        }
        return GymBackend.ok("Organization added successfully");
    }

    /** Changes the organisation "edit"; a "logo" replaces its logo ("blank" removes it), none keeps it. */
    static Object edit(Req req) {
        Map<String, String> org = store().find("orgs", "id", req.get("edit"));
        if (org == null) return GymBackend.error("No such organization");
        byte[] image;
        try {
            image = decodeLogo(req);
        } catch (IllegalArgumentException e) {
            return GymBackend.error("The logo is not a valid image");
        }
        for (String[] f : FIELDS) if (req.has(f[0])) org.put(f[1], req.get(f[0]));
        putLogo(org, req, image);
        return GymBackend.ok("Organization updated successfully");
    }

    /** The image the "logo" parameter carries as Base64; null when it is absent or "blank". */
    private static byte[] decodeLogo(Req req) {
        if (!req.has("logo") || req.get("logo").equals("blank")) return null;
        return Base64.getMimeDecoder().decode(req.get("logo"));
    }

    /** Keeps the image as upload/logo/logo{id}.png and names it in the row; "blank" clears the row's logo. */
    private static void putLogo(Map<String, String> org, Req req, byte[] image) {
        if (!req.has("logo")) return;
        if (image == null) {
            org.put("logo", "");
            return;
        }
        String file = "logo" + org.get("id") + ".png";
        store().uploads.put("upload/logo/" + file, image);
        org.put("logo", file);
    }
}
