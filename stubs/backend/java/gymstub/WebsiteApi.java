package gymstub;

import java.util.Base64;
import java.util.Map;

/**
 * The website API under webBaseUrl/api/: the contact blocks (web_contact) and the header (web_header), whose logo
 * and title_icon arrive as Base64 PNG, are kept in the store's uploads and are answered as URLs under the website.
 */
public class WebsiteApi {

    private static final String[] HEADER_FIELDS = {"title", "phone_no", "email", "facebook", "twitter", "google", "instagram"};

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("edit_contactdetails.php", WebsiteApi::contactDetails);
        routes.put("view_header.php", WebsiteApi::viewHeader);
        routes.put("edit_header.php", WebsiteApi::editHeader);
    }

    private static Store store() {
        return GymBackend.store;
    }

    /** Reads the block named by block_name; with title (and content) it updates the block first. */
    static Object contactDetails(Req req) {
        Map<String, String> block = store().find("web_contact", "block_name", req.get("block_name"));
        if (block == null) return GymBackend.error("No such contact block");
        String msg = "Contact details";
        if (req.has("title")) {
            if (req.get("title").trim().isEmpty() || req.get("content").trim().isEmpty()) {
                return GymBackend.error("Title and detail are required");
            }
            block.put("title", req.get("title"));
            block.put("content", req.get("content"));
            msg = "Contact details updated successfully";
        }
        Map<String, Object> out = GymBackend.ok(msg);
        out.putAll(Store.pick(block, "block_name", "title", "content"));
        return out;
    }

    static Object viewHeader(Req req) {
        Map<String, String> header = store().find("web_header", "id", "1");
        if (header == null) return GymBackend.error("No header");
        Map<String, Object> out = GymBackend.ok("Header details");
        out.putAll(Store.pick(header, HEADER_FIELDS));
        out.put("logo", url(req, header.get("logo")));
        out.put("title_icon", url(req, header.get("title_icon")));
        return out;
    }

    /** Writes the fields sent; a logo or title_icon sent (Base64 PNG) becomes a new file in uploads. */
    static Object editHeader(Req req) {
        Map<String, String> header = store().find("web_header", "id", req.get("id"));
        if (header == null) return GymBackend.error("No such header");
        if (req.get("title").trim().isEmpty()) return GymBackend.error("Title is required");
        for (String field : HEADER_FIELDS) {
            if (req.has(field)) header.put(field, req.get(field));
        }
        for (String image : new String[]{"logo", "title_icon"}) {
            if (req.get(image).isEmpty()) continue;
            byte[] png = Base64.getMimeDecoder().decode(req.get(image));
            String path = "upload/website/" + image + "_" + (store().uploads.size() + 1) + ".png";
            store().uploads.put(path, png);
            header.put(image, path);
        }
        Map<String, Object> out = GymBackend.ok("Header updated successfully");
        out.put("logo", url(req, header.get("logo")));
        out.put("title_icon", url(req, header.get("title_icon")));
        return out;
    }

    /** A stored path as the URL the website serves it from ("" stays ""). */
    private static String url(Req req, String path) {
        return path == null || path.isEmpty() ? "" : req.origin + "/web/" + path;
    }
}
