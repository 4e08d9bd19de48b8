/*
 * Plain data holder that pairs a drawable resource id with a tag, a deep-link URL and a platform
 * name. The three-argument constructor leaves platformName as the empty string.
 */
package mm.app.packagee.customClasses;

public class ButtonHolder {
    public int drawableResource;
    public String tag = "";
    public String url = "";
    public String platformName = "";

    public ButtonHolder(int imgResource, String resource, String deep_link_url) {
        drawableResource = imgResource;
        tag = resource;
        url = deep_link_url;
    }

    public ButtonHolder(int imgResource, String resource,
                        String deep_link_url, String platformName) {
        drawableResource = imgResource;
        tag = resource;
        this.platformName = platformName;
        url = deep_link_url;
    }
}
