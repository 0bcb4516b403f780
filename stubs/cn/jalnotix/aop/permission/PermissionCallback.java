package cn.jalnotix.aop.permission;

/**
 * Stand-in for the maker's permission library PermissionCallback (no source available).
 */
public interface PermissionCallback {

    void permissionGranted();

    void permissionDenied();
}
