package gymstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The stand-in's rows, one table a file of data/ (tab-separated, a header line of column names, '#' lines are
 * comments). A cell {d+N} is today plus N days as yyyy-MM-dd ({d-N}, {d}); {d+N:pattern} formats that day with a
 * SimpleDateFormat pattern, e.g. {d+0:'1990'-MM-dd} for a birthday today. Every write goes to these rows, and files
 * sent to the API are kept in uploads under the path they are served from.
 */
public class Store {

    private static final Pattern DATE = Pattern.compile("\\{d([+-]\\d+)?(?::([^}]*))?}");

    private final File dir;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();

    public Store(File dir) {
        this.dir = dir;
    }

    public File dir() {
        return dir;
    }

    public synchronized void load() {
        tables.clear();
        uploads.clear();
        File[] files = new File(dir, "data").listFiles((d, name) -> name.endsWith(".tsv"));
        if (files == null) throw new IllegalStateException("no data folder in " + dir.getAbsolutePath());
        for (File file : files) {
            List<Map<String, String>> rows = rows(file.getName().replace(".tsv", ""));
            String[] header = null;
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] cells = line.split("\t", -1);
                    if (header == null) {
                        header = cells;
                        continue;
                    }
                    Map<String, String> row = new LinkedHashMap<>();
                    for (int i = 0; i < header.length; i++) row.put(header[i], i < cells.length ? expand(cells[i]) : "");
                    rows.add(row);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String expand(String cell) {
        Matcher m = DATE.matcher(cell);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, days);
            String pattern = m.group(2) == null ? "yyyy-MM-dd" : m.group(2);
            m.appendReplacement(out, Matcher.quoteReplacement(new SimpleDateFormat(pattern).format(day.getTime())));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The table's rows, live: changes to the list and its maps are the store's. */
    public synchronized List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    public synchronized List<Map<String, String>> where(String table, String column, String value) {
        return rows(table).stream().filter(r -> value.equals(r.get(column))).collect(Collectors.toList());
    }

    /** The first row whose column holds the value, or null. */
    public synchronized Map<String, String> find(String table, String column, String value) {
        for (Map<String, String> row : rows(table)) if (value.equals(row.get(column))) return row;
        return null;
    }

    /** Adds the row, giving it the next numeric id when it has none. */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        if (row.get("id") == null || row.get("id").isEmpty()) {
            int max = 0;
            for (Map<String, String> r : rows(table)) {
                try {
                    max = Math.max(max, Integer.parseInt(r.get("id")));
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers take no part
                }
            }
            row.put("id", String.valueOf(max + 1));
        }
        rows(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, String column, String value) {
        return rows(table).removeIf(r -> value.equals(r.get(column)));
    }

    /** The account row (account.tsv holds one). */
    public Map<String, String> account() {
        return rows("account").get(0);
    }

    /**
     * The organisations a request is about: "org_id" is one id, or "all" with "org_ids" a comma list (the app sends
     * "all&org_ids=,1,2,"); without either, every organisation.
     */
    public Set<String> orgs(Req req) {
        String org = req.get("org_id");
        Set<String> ids = new LinkedHashSet<>();
        if (org.isEmpty() || org.equalsIgnoreCase("all")) {
            String list = req.get("org_ids");
            if (!list.isEmpty()) {
                Arrays.stream(list.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(ids::add);
            } else {
                for (Map<String, String> o : rows("orgs")) ids.add(o.get("id"));
            }
        } else {
            ids.add(org);
        }
        return ids;
    }

    public List<Map<String, String>> inOrgs(String table, Set<String> orgs) {
        return rows(table).stream().filter(r -> orgs.contains(r.get("org_id"))).collect(Collectors.toList());
    }

    public static String today(int plusDays) {
        return LocalDate.now().plusDays(plusDays).toString();
    }

    /** A yyyy-MM-dd cell as a date, or null when it is empty or not a date. */
    public static LocalDate date(String cell) {
        try {
            return cell == null || cell.length() < 10 ? null : LocalDate.parse(cell.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static double num(String cell) {
        try {
            return cell == null || cell.isEmpty() ? 0 : Double.parseDouble(cell);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number as the backend writes amounts: without ".0" when it is whole. */
    public static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    /** A copy of the row with only the given columns, for answers. */
    public static Map<String, Object> pick(Map<String, String> row, String... columns) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String c : columns) out.put(c, row.get(c) == null ? "" : row.get(c));
        return out;
    }

    /** The page'th slice of size rows (pages count from 1). */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
