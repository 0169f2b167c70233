package gymstub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Staff users (users.tsv), their roles (roles.tsv) and the permission tree (permissions.tsv): role.php,
 * permission.php, view_user.php, add_user.php and update_user.php. Photos go to upload/user/{id}.png and the three
 * documents to upload/doc/{id}-idN.jpg.
 */
public class UsersApi {

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("role.php", UsersApi::roles);
        routes.put("permission.php", UsersApi::permissions);
        routes.put("view_user.php", req -> users());
        routes.put("add_user.php", UsersApi::addUser);
        routes.put("update_user.php", UsersApi::updateUser);
    }

    private static Store store() {
        return GymBackend.store;
    }

    static Object roles(Req req) {
        if (!req.get("type").equals("view")) return GymBackend.error("Unknown type");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : store().rows("roles")) out.add(Store.pick(r, "id", "name", "permission"));
        return out;
    }

    /** Parents, each with its children, each with its subchildren ("" when it has none). */
    static Object permissions(Req req) {
        if (!req.get("type").equals("all")) return GymBackend.error("Unknown type");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> p : store().where("permissions", "parent", "")) {
            List<Object> children = new ArrayList<>();
            for (Map<String, String> c : store().where("permissions", "parent", p.get("key"))) {
                List<Object> subs = new ArrayList<>();
                for (Map<String, String> s : store().where("permissions", "parent", c.get("key"))) {
                    Map<String, Object> sub = new LinkedHashMap<>();
                    sub.put("subchild", s.get("label"));
                    sub.put("s_per", s.get("key"));
                    subs.add(sub);
                }
                Map<String, Object> child = new LinkedHashMap<>();
                child.put("child", c.get("label"));
                child.put("c_per", c.get("key"));
                child.put("subchild_permissions", subs.isEmpty() ? "" : subs);
                children.add(child);
            }
            Map<String, Object> parent = new LinkedHashMap<>();
            parent.put("parent", p.get("label"));
            parent.put("p_per", p.get("key"));
            parent.put("count_c_per", String.valueOf(children.size()));
            parent.put("child_permissions", children);
            out.add(parent);
        }
        return out;
    }

    /** A user's permission column as sign-in answers it: "allpermissions" is every key of the tree. */
    static String expand(String permission) {
        if (!"allpermissions".equals(permission)) return permission;
        StringBuilder all = new StringBuilder(",");
        for (Map<String, String> p : store().rows("permissions")) all.append(p.get("key")).append(',');
        return all.toString();
    }

    static Object users() {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> u : store().rows("users")) {
            out.add(Store.pick(u, "id", "username", "name", "phone_no", "email", "account_type", "permission", "address",
                    "dob", "gender", "experience", "description", "op_type", "image", "id1", "id2", "id3", "status"));
        }
        return out;
    }

    /** A new active user, with the organisations of the user who adds it. */
    static Object addUser(Req req) {
        if (store().find("users", "username", req.get("username")) != null) return GymBackend.error("Username already exists");
        Map<String, String> adder = store().find("users", "id", req.get("log_by"));
        Map<String, String> user = new LinkedHashMap<>();
        for (String column : store().rows("users").get(0).keySet()) user.put(column, "");
        user.put("gym_id", adder == null ? "" : adder.get("gym_id"));
        user.put("status", "1");
        fill(req, user);
        store().insert("users", user);
        files(req, user);
        return GymBackend.ok("User added successfully");
    }

    /** edit = the user's id; an empty password leaves the password as it was. */
    static Object updateUser(Req req) {
        Map<String, String> user = store().find("users", "id", req.get("edit"));
        if (user == null) return GymBackend.error("No such user");
        Map<String, String> other = store().find("users", "username", req.get("username"));
        if (other != null && other != user) return GymBackend.error("Username already exists");
        fill(req, user);
        files(req, user);
        return GymBackend.ok("User updated successfully");
    }

    private static void fill(Req req, Map<String, String> user) {
        for (String column : new String[]{"username", "name", "phone_no", "email", "address", "dob", "gender",
                "description", "op_type", "account_type", "permission"}) {
            user.put(column, req.get(column));
        }
        user.put("experience", req.get("exprience"));
        if (!req.get("password").isEmpty()) user.put("password", req.get("password"));
        Map<String, String> role = null;
        for (Map<String, String> r : store().rows("roles")) if (r.get("name").equalsIgnoreCase(req.get("account_type"))) role = r;
        user.put("role_id", role == null ? "" : role.get("id"));
    }

    /** "blank" removes the photo or document, Base64 data replaces it, no parameter leaves it. */
    private static void files(Req req, Map<String, String> user) {
        String logo = req.get("logo");
        if (logo.equals("blank")) {
            store().uploads.remove("upload/user/" + user.get("image"));
            user.put("image", "");
        } else if (!logo.isEmpty()) {
            user.put("image", user.get("id") + ".png");
            store().uploads.put("upload/user/" + user.get("image"), Base64.getMimeDecoder().decode(logo));
        }
        for (int i = 1; i <= 3; i++) {
            String doc = req.get("id" + i);
            String path = "upload/doc/" + user.get("id") + "-id" + i + ".jpg";
            if (doc.equals("blank")) {
                store().uploads.remove(path);
                user.put("id" + i, "");
            } else if (!doc.isEmpty()) {
                store().uploads.put(path, Base64.getMimeDecoder().decode(doc));
                user.put("id" + i, "1");
            }
        }
    }
}
