/*
 * Holds a user profile that Gson maps to and from JSON, with snake_case fields matching the keys;
 * is_first_login has no getter, so it is reached only through serialization.
 */
package mm.app.packagee.modals;

public class UserProfile {
    private String id;
    private String session_id;
    private String firstname;
    private String lastname;
    private String email;
    private String phone;
    private String zone_id;
    private String is_first_login;

    public String getId() {
        return id;
    }

    public String getSessionId() {
        return session_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getZoneId() {
        return zone_id;
    }
}
