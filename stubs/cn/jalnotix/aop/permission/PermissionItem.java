package cn.jalnotix.aop.permission;

/**
 * Stand-in for the maker's permission library PermissionItem (no source available): the
 * permissions asked for together and the texts shown around the request.
 */
public class PermissionItem {

    final String[] permissions;
    /** Shown before asking again when Android says the user should be told why. */
    String rationalMessage;
    String rationalButton;
    /** Shown after a denial, as a toast and/or in the go-to-settings dialog. */
    String deniedMessage;
    boolean showDeniedToast;
    /** After a denial that Android will no longer ask about, offer the app's settings page. */
    boolean needGotoSetting;
    String settingText;
    /** Deliver permissionDenied at once instead of after the go-to-settings dialog is answered. */
    boolean runIgnorePermission;

    public PermissionItem(String... permissions) {
        this.permissions = permissions;
    }

    public PermissionItem rationalMessage(String message) {
        this.rationalMessage = message;
        return this;
    }

    public PermissionItem rationalButton(String text) {
        this.rationalButton = text;
        return this;
    }

    public PermissionItem deniedMessage(String message) {
        this.deniedMessage = message;
        return this;
    }

    public PermissionItem setShowDeniedToast(boolean show) {
        this.showDeniedToast = show;
        return this;
    }

    public PermissionItem needGotoSetting(boolean need) {
        this.needGotoSetting = need;
        return this;
    }

    public PermissionItem settingText(String text) {
        this.settingText = text;
        return this;
    }

    public PermissionItem runIgnorePermission(boolean run) {
        this.runIgnorePermission = run;
        return this;
    }
}
