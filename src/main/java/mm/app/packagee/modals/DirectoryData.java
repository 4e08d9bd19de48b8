/*
 * Holds one directory entry as Gson fills it; the snake_case fields match JSON keys by name, and
 * each getter returns its field, which may be null.
 */
package mm.app.packagee.modals;

public class DirectoryData {
    private String officer_name;
    private String title;
    private String phone;
    private String email;
    private String url;

    public String getOfficerName() {
        return officer_name;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }
}
