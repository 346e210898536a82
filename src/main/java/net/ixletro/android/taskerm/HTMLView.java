/*
 * Shows user-guide HTML pages in a WebView inside an activity, choosing between bundled assets, a
 * local copy in app storage and the online copy. onCreate reads the document name and display
 * style from the launching intent, and resolveDocUrl picks a source. When no asset or usable local
 * file exists and no preference is stored, a dialog routes the choice to handleDocAction, which
 * may start a zip download and load the page once a completion broadcast arrives. currentUrl is
 * the shared state: resolution, the download receiver and restored instance state all set it, and
 * onSaveInstanceState saves it. Static helpers map language codes to storage folders, versions and
 * URLs, and searchDocs scans local HTML files for lines matching a TextMatcher.
 */
package net.ixletro.android.taskerm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTMLView extends MyActivity {

    /**
     * Capture group 1 is the text between an opening and closing TITLE or H-digit tag, after an
     * optional fixed prefix and whitespace. searchDocs compiles it case-insensitively, so
     * "<h1>Variables</h1>" yields "Variables".
     */
    private static String titleRegex = "<(?:TITLE|H\\d)>(?:Tasker:\\s*)?(.*)</(?:TITLE|H\\d)>";

    /**
     * The ordinal travels in the intent extra "sty" and onCreate reads it back by index, so
     * reordering the constants changes what callers' extras mean. Per onPrepareOptionsMenu,
     * Confirm shows OK and Cancel, Inform shows only back and forward, and InformWithAccept shows
     * OK plus back and forward.
     */
    public enum DisplayStyle {
        Confirm,
        Inform,
        InformWithAccept,
    }

    private WebView webView;

    /**
     * onCreate's local variable of the same name shadows this field, so only resolveDocUrl sets
     * it, just before the source dialog. handleDocAction and its download receiver read it
     * afterwards.
     */
    private String docName;
    /**
     * Reused from saved instance state when the activity is recreated, so resolution and the
     * source dialog are not repeated.
     */
    private String currentUrl;
    private DisplayStyle style;

    // the user guide's host; the system property taskerm.docs.url points it elsewhere
    private static final String NET_LOC = System.getProperty("taskerm.docs.url", "https://docs.example/");

    /**
     * The dialog is indeterminate and cancelable, so the back key dismisses it. The caller
     * attaches its own cancel listener.
     */
    public static ProgressDialog showDownloadDialog(Activity context) {
        ProgressDialog progressDialog = ProgressDialog.show(context,
                AppResources.getString(context, R.string.dt_download_language),
                AppResources.getString(context, R.string.dc_please_wait),
                true);
        progressDialog.setCancelable(true);

        return progressDialog;
    }

    /**
     * Both fields are non-null only while a download started by handleDocAction option 2 is
     * pending. cancelDownload clears both.
     */
    private BroadcastReceiver downloadReceiver = null;
    private ProgressDialog progressDialog = null;

    /**
     * Does nothing when no download is pending. Nulling the receiver keeps a second call from
     * unregistering it again, which would throw.
     */
    private void cancelDownload() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * optionIndex is the position picked in the docsource_entries dialog. Case 1 stores the "avo"
     * flag, which resolveDocUrl reads to skip the dialog next time, then loads online. Case 2
     * tries a download. Any other index, and case 2 when the download could not start, loads the
     * online URL through loadDoc.
     */
    private void handleDocAction(int optionIndex) {
        SharedPreferences prefs = getSharedPreferences(TaskerConstants.preffyAction, 0);
        final String lang = PrefUtil.getLanguage(prefs);

        switch (optionIndex) {
            case 1:
                prefs.edit().putBoolean("avo", true).commit();
                break;

            case 2: {
                final File langDir = getUserguideFile(lang);

                // Clears any earlier receiver and dialog first, so this activity has at most one
                // receiver registered at a time.
                cancelDownload();

                downloadReceiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        // The receiver unregisters itself on the first matching broadcast, so
                        // later broadcasts are not handled.
                        cancelDownload();

                        if (intent.getBooleanExtra("success", false)) {
                            File langFile = new File(langDir, docName);
                            currentUrl = "file:///" + langFile.toString();
                        } else {
                            currentUrl = buildDocUrl(lang, docName);
                        }

                        loadUrl(currentUrl);
                    }
                };

                // The filter is built from the same title string that downloadDocsIfMissing passes
                // to StorageUtil.downloadFile. Registering before the download starts means a
                // quick completion is still received.
                registerReceiver(downloadReceiver,
                        TaskerIntent.createTaskCompleteFilter(AppResources.getString(this, R.string.dt_download_language)),
                        Context.RECEIVER_NOT_EXPORTED);

                // True only when the download was handed off, and loading then waits for the
                // broadcast. When there is no storage or the folder cannot be made, an error has
                // been flashed and control falls through to load the online page.
                if (downloadDocsIfMissing(this, lang)) {
                    if (progressDialog == null) {
                        progressDialog = showDownloadDialog(this);

                        // Cancelling the wait closes the whole activity instead of falling back to
                        // the online page.
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }

                    return;
                }
            }
        }

        loadDoc(lang, docName);
    }

    /**
     * showDoc passes -1, and a negative request code means startActivityForResult delivers no
     * result to the caller.
     */
    public static void launchDocActivity(Activity context, String docName, int requestCodeToReturnTo, DisplayStyle style) {
        context.startActivityForResult(createIntent(context, docName, style), requestCodeToReturnTo);
    }

    /**
     * "url" holds the document file name, not a full URL, and "sty" holds the style ordinal.
     * onCreate reads both.
     */
    public static Intent createIntent(Activity context, String docName, DisplayStyle style) {
        return new Intent(context, HTMLView.class)
                .putExtra("url", docName)
                .putExtra("sty", style.ordinal());
    }

    private String findAssetDoc(String langCode, String docName) {
        AssetManager assetMan = getResources().getAssets();

        String result = null;

        try {
            String docFilePath = langCode + "/" + docName;

            if (StorageUtil.indexOf(docName, assetMan.list(langCode)) != -1)
                // docname is in langcode subdir
                result = "file:///android_asset/" + docFilePath;
            else
            if (StorageUtil.indexOf(docName, assetMan.list("")) != -1)
                // docname is in root
                result = "file:///android_asset/" + docName;
        } catch (IOException e) {
            TaskerLog.logThrowableError("HV", "checkShowDoc", e);
        }

        return result;
    }

    /**
     * Returns <app data dir>/userguide/<languageCode>, or null when external storage is missing.
     * The folder is not created here.
     */
    public static File getUserguideFile(String languageCode) {
        File result;

        if (StorageUtil.getExternalStorageDir() == null) {
            TaskerLog.logInfo("HV", "no SD card");
            result = null;
        } else {
            File dataDir = new File(StorageUtil.getAppDataDir(), "userguide");
            result = new File(dataDir, languageCode);
        }

        return result;
    }

    /**
     * An index outside the languages_short array throws ArrayIndexOutOfBoundsException.
     */
    public static String getLanguageShortName(Resources resources, int index) {
        return AppResources.getStringArrayFromResources(resources, R.array.languages_short)[index];
    }

    /**
     * Returns -1 when the code is not listed in languages_short.
     */
    public static int getLanguageIndex(Resources resources, String languageCode) {
        return StorageUtil.indexOf(languageCode, AppResources.getStringArrayFromResources(resources,
                R.array.languages_short));
    }

    /**
     * language_versions is read at the same index as languages_short, so the two arrays must stay
     * aligned. An unlisted language gives index -1, and the lookup then throws.
     */
    public static String getLanguageVersion(Resources resources, String comparisonLanguage) {
        String[] versions = AppResources.getStringArrayFromResources(resources, R.array.language_versions);

        return versions[getLanguageIndex(resources, comparisonLanguage)];
    }

    /**
     * ("en", "index.html") gives NET_LOC + "userguide/en/index.html", so NET_LOC must end with a
     * slash for the path to form.
     */
    public static String buildDocUrl(String languageCode, String docName) {
        return NET_LOC + "userguide/" + languageCode + "/" + docName;
    }

    /**
     * Returns true once the download is handed to StorageUtil.downloadFile, not when it finishes,
     * because completion arrives later as a broadcast. For code "de" with version string "7", it
     * fetches NET_LOC + "userguide/de/zip/de.7.zip" into <userguide>/de/de.7.zip.
     */
    public static boolean downloadDocsIfMissing(Activity context, String languageCode) {
        boolean res;

        File langFile = getUserguideFile(languageCode);
        if (langFile == null) {
            StorageUtil.flashError(context, R.string.err_nosd);
            res = false;
        } else {
            if (!StorageUtil.ensureDir(langFile)) {
                StorageUtil.flashError(context, R.string.f_mkdir_failed, langFile);
                res = false;
            } else {
                String languageVersion = getLanguageVersion(context.getResources(), languageCode);
                String zipRemoteFilename = languageCode + "." + languageVersion + ".zip";

                StorageUtil.downloadFile(context,
                                         AppResources.getString(context, R.string.dt_download_language),
                                         Uri.parse(NET_LOC + "userguide/"
                                                 + languageCode + "/zip/" + zipRemoteFilename),
                                         new File(langFile, zipRemoteFilename),
                                         "application/zip",
                                         null);

                res = true;
            }
        }

        return res;
    }

    /**
     * Docs count as available when the language folder holds a file named after the language's
     * version string. A version starting with "XXX" skips that check and counts as available. No
     * storage gives false.
     */
    public static synchronized boolean isDocsAvailable(Context context) {
        boolean result;

        SharedPreferences prefs = StorageUtil.getPrefs(context);

        String lang = PrefUtil.getLanguage(prefs);

        File langFile = getUserguideFile(lang);

        if (langFile == null)
            result = false;
        else {
            String versionMarkerName = getLanguageVersion(context.getResources(), lang);

            if (versionMarkerName.startsWith("XXX")) {
                result = true;
            } else {
                result = (new File(langFile, versionMarkerName).exists());
            }
        }

        return result;
    }

    /**
     * Opens in Inform style with no result returned to the caller.
     */
    public static void showDoc(Activity activity, String docName) {
        launchDocActivity(activity, docName, -1, DisplayStyle.Inform);
    }

    private class UrlWebViewClient extends WebViewClient {
        HTMLView owner;

        public UrlWebViewClient (HTMLView owner) {
            this.owner = owner;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // On dark themes, sets the body text colour through a javascript: URL after each page
            // load. loadUrl enables JavaScript only on dark themes, which this injection depends
            // on.
            if (!ThemeHelper.isLightBackground(HTMLView.this)) {
                // inject text colour
                String colour = ColorUtil.formatColor(ThemeHelper.getPrimaryTextColour(HTMLView.this),
                        false).substring(2);

                String statement = "javascript:document.body.style.setProperty" + "(\"color\", "
                        + "\"#" + colour + "\");";

                view.loadUrl(statement);
            }

            // Rebuilds the menu so the back and forward items match the history after each
            // navigation.
            invalidateOptionsMenu();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean res;

            if (!url.startsWith("file://")  && !url.startsWith(NET_LOC + "userguide")) {
                // issue url with system

                owner.openInBrowser(url);
                res = true;
            } else {
                // no intervention
                res = false;
            }
            return res;
        }
    }

    private void loadUrl(String url) {
        // A null URL is normal while the source dialog is pending, because resolveDocUrl then
        // returns null and the dialog path loads the page later.
        if (url == null) {
            // nothing to load
        } else {
            WebSettings settings = webView.getSettings();

            settings.setDefaultTextEncodingName("utf-8");

            if (!ThemeHelper.isLightBackground(this)) {
                settings.setJavaScriptEnabled(true);
            }

            webView.loadUrl(url);
        }
    }

    private void loadDoc(String languageCode, String docName) {
        currentUrl = buildDocUrl(languageCode, docName);
        loadUrl(currentUrl);
    }

    private void openInBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(openBrowserIntent);
    }

    /**
     * Tries sources in this order: bundled asset; local file when its version marker exists or the
     * network is down; online when there is no storage or "avo" is set; otherwise the source
     * dialog. Sets currentUrl as well as returning it, and returns null when the dialog is shown.
     */
    private String resolveDocUrl(String newDocName) {
        SharedPreferences prefs = getSharedPreferences(TaskerConstants.preffyAction, 0);
        final String lang = PrefUtil.getLanguage(prefs);

        currentUrl = findAssetDoc(lang, newDocName);

        if (currentUrl == null) {
            File langDir = getUserguideFile(lang);
            if (langDir != null) {
                // The result of ensureDir is ignored. A folder that could not be made only makes
                // the exists checks below false.
                StorageUtil.ensureDir(langDir);
                File docFile = new File(langDir, newDocName);
                File versionFile = new File(langDir, getLanguageVersion(getResources(),
                        lang));

                TaskerLog.logInfo("HV", "docfile: " + docFile.toString());
                TaskerLog.logInfo("HV", "versionfile: " + versionFile.toString());

                // An existing local file is used when the marker for the current language version
                // exists. Without the marker, it is used only while the network is unavailable.
                if ((versionFile.exists() || !StorageUtil.isNetworkAvailable())
                        && docFile.exists())
                    currentUrl = "file:///" + docFile.toString();
                else {
                    boolean alwaysViaOnline = prefs.getBoolean("avo", false);

                    if (!alwaysViaOnline) {
                        // Stored so handleDocAction and its receiver know which document to load
                        // after the dialog answers.
                        docName = newDocName;

                        showDocSourceDialog();
                    } else {
                        currentUrl = buildDocUrl(lang, newDocName);
                    }
                }
            } else {
                currentUrl = buildDocUrl(lang, newDocName);
            }
        }

        return currentUrl;
    }

    private void showDocSourceDialog() {
        // A message with what == 1 carries the chosen index in its data under "index". Any other
        // what finishes the activity.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    int index = msg.getData().getInt("index");
                    handleDocAction(index);
                } else {
                    finish();
                }
            }
        };

        RadioListDialog.newInstance(this, handler, R.string.dt_docsource_select)
                .setItems(AppResources.getStringArray(this, R.array.docsource_entries))
                .show(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancelled is the default result. Only the accept and home items replace it with
        // RESULT_OK.
        setResult(RESULT_CANCELED, null);

        Intent i = getIntent();
        final String docName = i.getStringExtra("url");

        // A missing extra defaults to Inform. An ordinal outside the enum throws.
        style = HTMLView.DisplayStyle.values()[i.getIntExtra("sty", DisplayStyle.Inform.ordinal())];

        // Creating the WebView can throw AndroidRuntimeException. The activity then shows a
        // message and finishes without building a layout.
        try {
            webView = new WebView(this);

            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(true);

            webView.setWebViewClient(new UrlWebViewClient(this));
        } catch (AndroidRuntimeException e) {
            TaskerLog.logThrowableError("HV", "onCreate", e);
            StorageUtil.showMessage(this, "Android internal error, try updating Android WebView");
            webView = null;
        }

        if (webView == null) {
            finish();
        } else {
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setPadding(ThemeHelper.getDimensionInt(this, R.dimen.content_side_margin_left), 0, 0, 0);
            layout.setLayoutParams(params);
            layout.addView(webView);

            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);

            setContentView(layout);

            if (style == DisplayStyle.InformWithAccept) {
                ActionBar bar = getActionBar();
                bar.setHomeButtonEnabled(false);
                bar.setDisplayOptions((ThemeHelper.isMaterialTheme() ? 0 : ActionBar.DISPLAY_SHOW_HOME)
                        | ActionBar.DISPLAY_SHOW_TITLE);
            } else
                MenuItems.setupActionBar(this, false);

            // A transparent background lets the theme show through. On dark themes the injected
            // text colour keeps the text readable.
            webView.setBackgroundColor(0);

            // Rotation and other recreations reuse the saved URL. A first launch resolves the
            // source, which may show the dialog.
            currentUrl = (savedInstanceState != null)
                    ? savedInstanceState.getString("url")
                    : resolveDocUrl(docName);

            loadUrl(currentUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        progressDialog = null;
        downloadReceiver = null;

        System.gc();
    }

    @Override
    public void onDetachedFromWindow() {
        if (webView != null) {
            unbindAllReferences(webView);
            webView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnToCaller = false;

        // The ids match those added in onPrepareOptionsMenu: 0 cancel, 1 back, 2 forward, 3
        // accept. Home and accept set RESULT_OK and fall through to finish. Cancel finishes with
        // the default RESULT_CANCELED.
        switch (item.getItemId()) {
            case android.R.id.home:
            case 3:
                setResult(RESULT_OK);
                // **** fall
            case 0:
                returnToCaller = true;
                break;

            case 1:
                webView.goBack();
                break;

            case 2:
                webView.goForward();
                break;
        }

        if (returnToCaller)
            finish();

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the activity abandons a pending download wait: the receiver is unregistered and
        // the dialog dismissed, so a completion after returning does not load the page.
        cancelDownload();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu is rebuilt from scratch on every invalidateOptionsMenu, such as the one after
        // each page finishes.
        menu.clear();

        if (style != DisplayStyle.Inform) {
            MenuItems.addAccept(this, 3, R.string.button_label_ok, menu);
        }

        if (style == DisplayStyle.Confirm) {
            MenuItems.addCancelButton(this, 0, menu);
        } else {
            if (webView.canGoBack())
                MenuItems.addBack(this, 1, menu);

            if (webView.canGoForward())
                MenuItems.addForward(this, 2, menu);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("url", currentUrl);
    }

    /**
     * Scans .html files in the language folder, or its subDir, except names ending in index.html.
     * Each file with at least one matching line becomes one DocEntry, titled from its first TITLE
     * or H tag or else by file name. Each run of consecutive matching lines becomes a FileExcerpt
     * child. Entries are appended to the caller's list. A read error is logged and keeps whatever
     * entry was built before it.
     */
    public static void searchDocs(Context context, TextMatcher matcher, String subDir, DocEntry.DocEntryType docEntryType, List<DocEntry> results) {
        {
            Pattern titlePattern = Pattern.compile(titleRegex, Pattern.CASE_INSENSITIVE);

            String defaultTitle = AppResources.getString(context, R.string.pl_line);

            File langDir = HTMLView.getUserguideFile(PrefUtil.getLanguage(StorageUtil.getPrefs(context)));
            if (langDir != null && subDir != null)
                    langDir = new File(langDir, subDir);

            if (langDir == null)
                TaskerLog.logDebug("HV", "search: no lang dir");
            else {
                File[] docFiles = langDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        String name = file.getName();

                        // The endsWith test also drops names such as "guide_index.html", not only
                        // "index.html".
                        return name.endsWith(".html") && !name.endsWith("index.html");
                    }
                });

                if (StorageUtil.isEmpty(docFiles))
                    TaskerLog.logDebug("HV", "search: no files found in " + langDir);
                else {
                    for (File docFile : docFiles) {
                        DocEntry entry = null;

                        String title = docFile.getName();
                        // With subDir "x", file "a.html" is recorded as "x/a.html", relative to
                        // the language folder.
                        String fileNameRelativeToLangDir = subDir == null ? title : subDir + File.separator + title;

                        BufferedReader reader = null;

                        try {
                            reader = new BufferedReader(new FileReader(docFile));

                            boolean foundTitle = false;
                            String line;
                            String prevLine = null;
                            StringBuilder excerpt = null;
                            int lineNo = 1;

                            // matching lines are gathered with the line before and after into excerpts;
                            // the end of the file (null line) also closes an open excerpt
                            while (true) {
                                line = reader.readLine();

                                // The title comes from the first line containing a match, so a
                                // title tag split across lines leaves the file name as the title.
                                if (line != null && !foundTitle) {
                                    Matcher titleMatcher = titlePattern.matcher(line);
                                    if (titleMatcher.find()) {
                                        title = titleMatcher.group(1);
                                        foundTitle = true;
                                    }
                                }

                                if (line != null && matcher.matches(line)) {
                                    if (excerpt == null) {
                                        excerpt = new StringBuilder();
                                        if (prevLine != null)
                                            excerpt.append(prevLine).append('\n');
                                    }

                                    excerpt.append(line);
                                } else {
                                    if (excerpt != null) {
                                        if (line != null)
                                            excerpt.append('\n').append(line);

                                        if (entry == null)
                                            entry = new DocEntry(docEntryType, title, false, fileNameRelativeToLangDir);

                                        DocEntry fileExcerptEntry = new DocEntry(DocEntry.DocEntryType.FileExcerpt, defaultTitle + " "
                                                + String.valueOf(lineNo), false, fileNameRelativeToLangDir);

                                        // The lazy pattern strips each <IMG .../> tag within a
                                        // line. Because "." does not match newlines, a tag
                                        // spanning lines stays.
                                        fileExcerptEntry.text = excerpt.toString().replaceAll("<IMG.*?/>", "");
                                        entry.addChild(fileExcerptEntry);

                                        excerpt = null;
                                    }
                                }

                                lineNo += 1;

                                // A null line means end of file. Any excerpt still open becomes a
                                // final child before the loop exits.
                                if (line == null) {
                                    if (excerpt != null) {
                                        if (entry == null)
                                            entry = new DocEntry(docEntryType, title, false, fileNameRelativeToLangDir);

                                        DocEntry fileExcerptEntry = new DocEntry(DocEntry.DocEntryType.FileExcerpt, defaultTitle + " " + String.valueOf(lineNo), false, fileNameRelativeToLangDir);

                                        fileExcerptEntry.text = excerpt.toString();

                                        entry.addChild(fileExcerptEntry);
                                    }
                                    break;
                                }

                                // The previous line is kept so a new excerpt starts with one line
                                // of context before the first match.
                                prevLine = line;
                            }
                        } catch (FileNotFoundException e) {
                            TaskerLog.logException("HV", "search: " + docFile, e);
                        } catch (IOException e) {
                            TaskerLog.logException("HV", "search: " + docFile, e);
                        } finally {
                            if (reader != null)
                                StorageUtil.closeStream(reader);
                        }

                        // Files with no matching line add nothing to results.
                        if (entry != null)
                            results.add(entry);
                    }
                }
            }
        }
    }

}
