/*
 * Collects facts about one installed package, such as its label, version, install and update
 * times, installer, permissions and SDK levels, into values exported under the names given in each
 * TaskerOutputVariable annotation. Every value is computed once, in the constructor, from a
 * PackageInfo fetched with its permission lists. If that lookup yields null, the package-specific
 * fields become null or empty arrays. appInfo then falls back to the calling app's own
 * ApplicationInfo, so the SDK fields still get a value.
 */
package com.fenvolia.taskerm.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.fenvolia.taskerm.inputoutput.TaskerOutputObject
import com.fenvolia.taskerm.inputoutput.TaskerOutputVariable
import com.fenvolia.taskerm.navigationbar.IconProvider
import net.ixletro.android.taskerm.R

@TaskerOutputObject("app")
class App(context: Context, packageName: String) {
    /**
     * GET_PERMISSIONS is needed for requestedPermissions and requestedPermissionsFlags to be
     * filled in.
     */
    private val packageInfo: PackageInfo? =
        AppUtils.getPackageInfo(context, packageName, PackageManager.GET_PERMISSIONS)
    /**
     * When packageInfo is null, minSdk and targetSdk describe the calling app, not packageName.
     */
    private val appInfo: ApplicationInfo = packageInfo?.applicationInfo ?: context.applicationInfo

    @get:TaskerOutputVariable("package", R.string.package_name, R.string.package_name_help)
    val packageName: String = packageName

    @get:TaskerOutputVariable("name", R.string.name, R.string.app_name)
    val name: String = AppUtils.getAppLabel(context, packageName)

    @get:TaskerOutputVariable("version_code", R.string.version_code_from, R.string.app_version_code_from)
    val versionCode: String? = packageInfo?.versionCode?.toString()

    @get:TaskerOutputVariable("version_label", R.string.version_name, R.string.app_version_name)
    val versionLabel: String? = packageInfo?.versionName

    @get:TaskerOutputVariable("install_time",R.string.install_time, R.string.install_time_help)
    val installTime: Long? = packageInfo?.firstInstallTime?.div(1000)

    @get:TaskerOutputVariable("update_time",R.string.update_time, R.string.update_time_help)
    val updateTime: Long? = packageInfo?.lastUpdateTime?.div(1000)

    @get:TaskerOutputVariable("icon", R.string.icon, R.string.icon_help)
    val icon: String = IconProvider.uriBuilder.appUri(packageName)

    @get:TaskerOutputVariable("installer_package", R.string.app_installer_package, R.string.app_installer_package_from)
    val installerPackage: String? = try {
        context.packageManager.getInstallerPackageName(packageName)
    } catch (e: IllegalArgumentException) {
        null
    }

    @get:TaskerOutputVariable("permissions", R.string.permissions, R.string.permissions_help)
    val permissions: Array<String> = packageInfo?.requestedPermissions?.mapNotNull {
        StringUtil.stripPrefix(
            it,
            "android.permission."
        )
    }?.toTypedArray() ?: arrayOf()

    @get:TaskerOutputVariable(
        "permissions_granted",
        R.string.permissions_granted,
        R.string.permissions_granted_help
    )
    /**
     * Gives one "true" or "false" per flag, in the order of requestedPermissionsFlags, which
     * Android keeps parallel to requestedPermissions.
     */
    val permissionsGranted: Array<String> =
        packageInfo?.requestedPermissionsFlags?.map { if ((it and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) "true" else "false" }
            ?.toTypedArray() ?: arrayOf()

    @get:TaskerOutputVariable("min_sdk", R.string.min_sdk, R.string.min_sdk_help)
    val minSdk: String? =
        if (AndroidVersion.versionChecks.isNougatOrLater()) appInfo.minSdkVersion.toString() else null

    @get:TaskerOutputVariable("target_sdk", R.string.target_sdk, R.string.target_sdk_help)
    val targetSdk: String = appInfo.targetSdkVersion.toString()
}
