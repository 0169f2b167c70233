package gymstub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Diets (diets, their meals in diet_meals, attachments under upload/diet) and the diets given to members
 * (diet_assign): view_diet.php, delete_diet.php, view_assign_diet.php, delete_assign_diet.php and
 * update_assign_diet.php.
 */
public class DietApi {

    static void register(Map<String, GymBackend.Handler> routes) {
        routes.put("view_diet.php", req -> diets());
        routes.put("delete_diet.php", DietApi::deleteDiet);
        routes.put("view_assign_diet.php", DietApi::assignments);
        routes.put("delete_assign_diet.php", DietApi::deleteAssignment);
        routes.put("update_assign_diet.php", DietApi::updateAssignment);
    }

    private static Store store() {
        return GymBackend.store;
    }

    /** Every diet of the gym, newest first, with its meals in slots time1..8, qty1..8, food1..8 ("" when empty). */
    static Object diets() {
        List<Map<String, String>> rows = new ArrayList<>(store().rows("diets"));
        rows.sort(Comparator.comparing((Map<String, String> d) -> d.get("date")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, String> d : rows) {
            Map<String, Object> row = Store.pick(d, "created_by", "description", "comments");
            row.put("diet_id", d.get("id"));
            row.put("category_name", d.get("category"));
            row.put("diet_date", d.get("date"));
            row.put("file_name", d.get("file"));
            for (int slot = 1; slot <= 8; slot++) {
                row.put("time" + slot, "");
                row.put("qty" + slot, "");
                row.put("food" + slot, "");
            }
            for (Map<String, String> meal : store().where("diet_meals", "diet_id", d.get("id"))) {
                row.put("time" + meal.get("slot"), meal.get("time"));
                row.put("qty" + meal.get("slot"), meal.get("qty"));
                row.put("food" + meal.get("slot"), meal.get("food"));
            }
            out.add(row);
        }
        return out;
    }

    /** Deletes the diet "delete", with its meals and the assignments of it. */
    static Object deleteDiet(Req req) {
        String id = req.get("delete");
        if (!store().delete("diets", "id", id)) return GymBackend.error("No such diet");
        store().delete("diet_meals", "diet_id", id);
        store().delete("diet_assign", "diet_id", id);
        return GymBackend.ok("Diet deleted");
    }

    /** The request's organisations' assignments, newest first, with the member's name and the diet's category. */
    static Object assignments(Req req) {
        List<Map<String, String>> rows = store().inOrgs("diet_assign", store().orgs(req));
        rows.sort(Comparator.comparing((Map<String, String> a) -> a.get("date")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, String> a : rows) {
            Map<String, String> member = store().find("members", "id", a.get("member_id"));
            Map<String, String> diet = store().find("diets", "id", a.get("diet_id"));
            Map<String, Object> row = Store.pick(a, "id", "date", "member_id", "diet_id");
            row.put("member_name", member == null ? "" : member.get("member_name"));
            row.put("category_name", diet == null ? "" : diet.get("category"));
            out.add(row);
        }
        return out;
    }

    static Object deleteAssignment(Req req) {
        if (!store().delete("diet_assign", "id", req.get("delete"))) return GymBackend.error("No such assignment");
        return GymBackend.ok("Assigned diet deleted");
    }

    /** Gives assignment "id" the diet "diet_id". */
    static Object updateAssignment(Req req) {
        Map<String, String> assignment = store().find("diet_assign", "id", req.get("id"));
        if (assignment == null) return GymBackend.error("No such assignment");
        if (store().find("diets", "id", req.get("diet_id")) == null) return GymBackend.error("No such diet");
        assignment.put("diet_id", req.get("diet_id"));
        return GymBackend.ok("Assigned diet updated");
    }
}
