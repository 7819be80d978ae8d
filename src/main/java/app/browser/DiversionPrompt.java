/*
 * Builds a prompt model from a JSON string, filling text fields, a cancel flag, a cold show count
 * and a target link, and rejects input that ends up with no link.
 */
package app.browser;

import android.text.TextUtils;

import app.sticker2.AppDiversion;
import app.sticker2.StoreNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class DiversionPrompt {

    private String buttonText;
    private Boolean cancelable;
    /**
     * Set to Integer.MAX_VALUE by parse when the key is absent.
     */
    private int coldShowCount;
    private String link;
    private String subtitle;
    private String title;
    private String version;

    private DiversionPrompt() {
        version = "1";
        title = "";
        subtitle = "";
        link = "";
        buttonText = "Ok";
        cancelable = false;
    }

    /**
     * Returns null for empty input, malformed JSON or a missing link; fields absent from the JSON
     * fall back to the constructor defaults or to optString's empty string.
     */
    public static DiversionPrompt parse(String str) {
        if(TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            DiversionPrompt prompt = new DiversionPrompt();
            JSONObject jSONObject = new JSONObject(str);
            prompt.version = jSONObject.optString("version", "1");
            prompt.title = jSONObject.optString("title");
            prompt.subtitle = jSONObject.optString("subtitle");
            prompt.cancelable = jSONObject.optBoolean("cancelable");
            prompt.link = jSONObject.optString("link");
            prompt.coldShowCount = jSONObject.optInt("coldShowCount", Integer.MAX_VALUE);
            // A package chosen from the linkV2 object replaces any plain link with a store link
            // carrying the Diversion referrer.
            String packageName = AppDiversion.instance.selectWeightedPackage(jSONObject.optJSONObject("linkV2"));
            if(!TextUtils.isEmpty(packageName)) {
                prompt.link = StoreNavigator.create().setPackageName(packageName).setReferrer("Diversion").buildLink();
            }
            // Runs after the linkV2 override, so a prompt that has only linkV2 can still pass.
            if(TextUtils.isEmpty(prompt.link)) {
                return null;
            }
            // Key is lowercase "buttontext"; a missing key keeps the "Ok" default.
            prompt.buttonText = jSONObject.optString("buttontext", prompt.buttonText);
            return prompt;
        }
        catch(JSONException jSONException) {
            jSONException.printStackTrace();
            return null;
        }
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public int getColdShowCount() {
        return this.coldShowCount;
    }

    public String getLink() {
        return this.link;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Never null here: the constructor sets false and parse overwrites it with a primitive value.
     */
    public boolean isCancelable() {
        return this.cancelable.booleanValue();
    }
}
