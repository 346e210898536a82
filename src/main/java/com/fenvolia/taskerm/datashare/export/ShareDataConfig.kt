/*
 * Shows a screen that collects a description and an optional launch task before an exportable item
 * is shared, and returns them to the caller. onCreate does its slow work in the background: it
 * shows a disclaimer until the user accepts it once, then gets a Google sign-in account. Back on
 * the main thread it builds a temporary ProfileStore from the bundle it was given and lays out the
 * argument rows from the ArgTable spec. buildShareArgs validates those rows and reads them back
 * into ShareExtras, which saveAndFinish returns as an OK result. Any failure during setup flashes
 * the error and finishes with RESULT_CANCELED.
 */
package com.fenvolia.taskerm.datashare.export

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.fenvolia.taskerm.coroutines.JobScope
import com.fenvolia.taskerm.dialog.DialogItem
import com.fenvolia.taskerm.dialog.HtmlDialogArgs
import com.fenvolia.taskerm.dialog.ItemListDialog
import com.fenvolia.taskerm.dialog.DialogsKt
import com.fenvolia.taskerm.preferences.BooleanPreference
import com.fenvolia.taskerm.rx.handleError
import com.fenvolia.taskerm.rx.RxUtils.fromCallableInBackground
import com.fenvolia.taskerm.rx.RxUtils.runOnMainThread
import com.fenvolia.taskerm.rx.subscribeLogged
import com.fenvolia.taskerm.signin.SignInException
import com.fenvolia.taskerm.signin.SignInManager
import com.fenvolia.taskerm.util.getFormattedString
import net.ixletro.android.taskerm.ArgTable
import net.ixletro.android.taskerm.ArgUtils
import net.ixletro.android.taskerm.ExportableItem
import net.ixletro.android.taskerm.HTMLView
import net.ixletro.android.taskerm.HasArgsEdit
import net.ixletro.android.taskerm.AppResources
import net.ixletro.android.taskerm.MyScrollView
import net.ixletro.android.taskerm.ProfileStore
import net.ixletro.android.taskerm.R
import net.ixletro.android.taskerm.Task
import net.ixletro.android.taskerm.TaskerProject
import net.ixletro.android.taskerm.StorageUtil
import net.ixletro.android.taskerm.UiHelper
import com.fenvolia.taskerm.datashare.export.DataShareExport.altFlag
import com.fenvolia.taskerm.datashare.export.DataShareExport.defaultFlag

class ShareDataConfig : HasArgsEdit() {
    /**
     * Item decoded from the incoming bundle. Its shareExtras prefill the fields, and only a
     * TaskerProject target enables the launch task picker.
     */
    private var launchTarget: ExportableItem? = null
    /**
     * Temporary store built in onCreate. It stays null until setup finishes, so the picker does
     * nothing before then.
     */
    private var task: ProfileStore? = null
    private var project: TaskerProject? = null
    private var savedArgs: ShareExtras? = null
    private val coroutineScope by lazy { JobScope() }
    /**
     * Persisted under its preference key, so the disclaimer dialog appears only until it has been
     * accepted once.
     */
    private var userAgreedToConditions by BooleanPreference(this, false, "", "userAgreedToShareConditions")

    /**
     * Posts to the main thread because the account is fetched on a background thread.
     */
    private fun showAccountToast(account: GoogleSignInAccount) = runOnMainThread {
        StorageUtil.showMessage(this, "Sharing as ${account.email}")
    }

    private fun finishWithResult(shareExtras: ShareExtras) {
        // Only sets the result; the caller still has to call finish for it to be delivered.
        setResult(Activity.RESULT_OK, Intent().putExtra(DataShareExport.importExtraKey, shareExtras.toParams(0).bundle))
    }

    /**
     * Rebuilt on every call. setupScroller, updateArgViews, buildShareArgs and onCreate each read
     * a fresh copy, so they all see the same entries.
     */
    private fun buildArgSpec() = ArgTable(
        6,
        1,
        R.string.pl_description,
        "t:5",
        0,
        -1,
        R.string.dc_help_data_share_description,
        1,
        R.string.pl_launch_task,
        "m:1:?",
        0,
        -1,
        R.string.dc_help_link_launch_task
    )

    private fun cancelAndFinish() {
        super.setResult(Activity.RESULT_CANCELED)
        // Called from the background catch block in onCreate, after the error message has been
        // posted to the main thread.
        super.finish()
    }

    private fun setupScroller() {
        setScrollView(findViewById<MyScrollView>(R.id.content_scroller))
        setupArgs(buildArgSpec().size(), 66603)
    }

    private fun updateArgViews() {
        val tag = buildArgSpec()
        // Visibilities are shared by all arguments once an argument of that kind was seen
        var editTextVisibility = View.GONE
        var checkBoxVisibility = View.GONE
        // Configures each argument row from its type in the spec; the visibility variables carry
        // over to later rows once a row of that type is seen.
        for (i in 0 until tag.size()) {
            val optional: Boolean
            when (tag.getType(i)) {
                0 -> {
                    argEditTextViews[i].setLines(1)
                    argEditTextViews[i].filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                    UiHelper.setContentType(argEditTextViews[i], 2)
                    optional = false
                    editTextVisibility = View.VISIBLE
                }
                1 -> {
                    // The description row at index defaultFlag gets five lines; any other type-1
                    // row gets a single line.
                    argEditTextViews[i].setLines(if (i == defaultFlag) 5 else 1)
                    // A row whose key ArgUtils rejects is treated as optional and shows the
                    // optional hint.
                    optional =
                        !ArgUtils.isArgValid(tag.getKey(i))
                    editTextVisibility = View.VISIBLE
                }
                3 -> {
                    optional = false
                    checkBoxVisibility = View.VISIBLE
                }
                else -> {
                    optional = false
                }
            }
            argEditTextViews[i].hint =
                if (optional) AppResources.getString(
                    this, R.string.word_optional
                ) else ""
            argLabels[i].text = AppResources.getString(this, tag.getId(i))
            argLabels[i].visibility = View.VISIBLE
            argEditTextViews[i].visibility = editTextVisibility
            argChooseButtons[i].visibility = View.GONE
            argCheckBoxes[i].visibility = checkBoxVisibility
        }
        val task1 = task
        // A launch task can only be picked for a shared project that has tasks
        if (task1 != null && task1.countTasks() == 0 || launchTarget !is TaskerProject) {
            argLayouts[altFlag].visibility = View.GONE
        } else {
            argChooseButtons[altFlag].visibility = View.VISIBLE
            argChooseButtons[altFlag].setOnClickListener { showLaunchTaskPicker() }
        }
        title = AppResources.getString(this, R.string.dt_share, project?.name)
        // Writes only non-null values, so a field with no saved value keeps its current text.
        fun setArgText(i: Int, text: String?) {
            if (text != null)
                StorageUtil.setViewText(argEditTextViews[i], text)
        }
        setArgText(defaultFlag, savedArgs?.description)
        setArgText(altFlag, savedArgs?.title)
    }


    private fun showLaunchTaskPicker() {
        // Returns silently if setup has not built the store or it lists no tasks.
        val task = task ?: return
        val launchTasks = task.getTasks(-2, Task.SortOrder.Alpha) ?: return
        DialogsKt.showArgsDialog(
            ItemListDialog(this, R.string.taskselect_title, launchTasks, true, { it: Task -> DialogItem(it.name, it.icon) }, null)
        ).subscribeLogged(this) {
            // Dismissing the dialog without a choice leaves the launch task field unchanged.
            StorageUtil.setViewText(argEditTextViews[altFlag], it.payload?.name ?: return@subscribeLogged)
        }
    }

    fun buildShareArgs(): ShareExtras? {
        // Returning null on invalid input keeps the screen open in saveAndFinish and on back
        // press.
        if (!validateArgs(this, buildArgSpec())) return null
        val description = StorageUtil.getText(argEditTextViews[defaultFlag])
        val title = StorageUtil.getText(argEditTextViews[altFlag])
        return ShareExtras(
            description,
            title
        )
    }

    fun saveAndFinish() {
        buildShareArgs()?.let {
            finishWithResult(it)
            finish()
        }
    }

    /**
     * Back saves instead of cancelling, so invalid input keeps the user on the screen.
     */
    override fun onBackPressed() {
        saveAndFinish()
    }

    override fun onClick(view: View) {
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Uses createWithLayout instead of super.onCreate, which is what the lint suppression
        // covers.
        super.createWithLayout(savedInstanceState, R.layout.arglist)
        // Runs in the background because blockingGet waits for both the dialog and the sign-in.
        fromCallableInBackground {
            try {
                if (!userAgreedToConditions) {
                    // A zero dialog result counts as acceptance. Anything else throws, and the
                    // catch below cancels the screen.
                    if (!DialogsKt.showHtmlActionDialog(HtmlDialogArgs(
                            this,
                            "disclaimer_share.html",
                            HTMLView.DisplayStyle.Confirm
                        ))
                            .blockingGet().isZero
                    )
                        throw SignInException("User didn't accept conditions to share")
                    userAgreedToConditions = true
                }
                // Blocks until an account is available; a failure here goes to the same cancel
                // path.
                val account = SignInManager.getAccount(
                    this
                ).blockingGet()
                runOnMainThread {
                    showAccountToast(account)
                    setupScroller()
                    // The new store is marked with the share link flag before the item is loaded
                    // into it.
                    val task = ProfileStore.newInstance(this)
                    task.setValue(
                        this,
                        "ShareLink",
                        DataShareExport.fullDataShareLinkExtra,
                        true
                    )
                    (if (savedInstanceState == null) intent.getBundleExtra(DataShareExport.exportExtraKey) else savedInstanceState.getBundle(
                        DataShareExport.exportExtraKey
                    ))?.let {
                        // The item comes from the intent on first creation and from the saved
                        // state after a recreation.
                        launchTarget = ProfileStore.itemFromBundle(this, it)
                        savedArgs = launchTarget?.shareExtras
                        (launchTarget as? TaskerProject)?.apply {
                            // Copied first because deleting a macro changes the set
                            task.macroIDSet.toTypedArray().forEach {
                                // Deletes every macro the project does not list. Example: store
                                // ids 1, 2 and 3 with project taskIds 1 and 3 leave macro 2
                                // deleted.
                                if (!taskIds.contains(it)) {
                                    task.deleteMacro(it)
                                }
                            }
                        }
                    }
                    this.task = task
                    // The first project is renamed after the item; updateArgViews then uses that
                    // name in the title, so this step must come first.
                    project = this.task?.getProject(0)
                    project?.setName(launchTarget?.name)
                    updateArgViews()
                    // Applied after the rows are configured, so the spec acts on views that are
                    // already set up.
                    applyArgSpec(this, buildArgSpec())
                }
            } catch (e: Exception) {
                runOnMainThread {
                    StorageUtil.flashError(this, e.message)
                }
                cancelAndFinish()
            }
        }.subscribeLogged(this) {}
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val superResult = super.createOptionsMenu(menu, R.string.ml_help_this_screen, -1)
        // Adds the change-account entry with the id that onOptionsItemSelected checks for.
        menu.add(0, changeAccountItemId, 0, R.string.pl_change_share_account.getFormattedString(this))
        return superResult
    }

    private val changeAccountItemId = 100

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var rc = true
        when {
            // Item 6 finishes without setting a result.
            item.itemId == 6 -> finish()
            item.itemId == android.R.id.home -> saveAndFinish()
            // Fetches the account again in the background with the false flag, then shows which
            // account will be used; errors go to handleError.
            item.itemId == changeAccountItemId -> fromCallableInBackground {
                try {
                    val account = SignInManager.getAccount(
                        this,
                        false
                    ).blockingGet()
                    showAccountToast(account)
                } catch (e: Exception) {
                    handleError(e)
                }
            }.subscribeLogged(this) {}
            else -> {
                // Any other item goes to the help handler, and its return value becomes the
                // result.
                rc = handleHelpItem(item, null, "sharecreation.html")
            }
        }
        return rc
    }

    /**
     * The seek bar callbacks do nothing on this screen.
     */
    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(bar: SeekBar) {
    }

    override fun onStopTrackingTouch(bar: SeekBar) {
    }
}
