/*
 * Runs Android's settings shell command to read, write, delete and list entries in one namespace,
 * which each subclass supplies through getNamespace and getType. Each command is built as a
 * string, with keys and values wrapped by quoteArgument, then handed to Shell.Companion and
 * exposed as an RxJava Single. Write and reset map any completed command to true. readAll turns
 * each output line into a setting value through parseSettingEntry and drops the lines it cannot
 * parse.
 */
package com.fenvolia.taskerm.settings;

import android.content.Context;

import com.fenvolia.taskerm.util.CommandOutput;
import com.fenvolia.taskerm.util.Shell;
import com.fenvolia.taskerm.util.CommandArgs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ShellSettingsStore extends SettingsAccessor {
    public ShellSettingsStore(Context context) {
        super(context);
    }

    @Override
    public Single<String> read(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Sends "settings get <namespace> '<key>'" and emits the output string exactly as
        // runForOutput returns it, with no parsing or trimming here.
        Single<String> result = Shell.Companion.runForOutput(new CommandArgs("settings get " + getNamespace() + ' ' + quoteArgument(key), true, 3000L));
        Intrinsics.checkNotNullExpressionValue(result, "Shell.runWithStringResul…Table $key\", true, 3000))");
        return result;
    }

    @Override
    public Single<Boolean> reset(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The output text is ignored, so a delete that completes reports true even if the command
        // printed an error message.
        Single result = Shell.Companion.runArgs(new CommandArgs("settings delete " + getNamespace() + ' ' + quoteArgument(key), true, 3000L)).map((Function) DeleteResultMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(result, "Shell.run(ArgsShellComma…true, 3000)).map { true }");
        return result;
    }

    @Override
    protected Single<Boolean> write(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        // Key and value are quoted separately, so a value with spaces stays a single argument.
        Single result = Shell.Companion.runArgs(new CommandArgs("settings put " + getNamespace() + ' ' + quoteArgument(key) + ' ' + quoteArgument(value), true, 3000L)).map((Function) PutResultMapper.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(result, "Shell.run(ArgsShellComma…true, 3000)).map { true }");
        return result;
    }

    @Override
    public Single<SettingsList> readAll() {
        // Lists the whole namespace through getListCommand, passing 10000L where the single-key
        // commands pass 3000L.
        Single result = Shell.Companion.runArgs(new CommandArgs(getListCommand(), true, 10000L)).map((Function) new Function<CommandOutput, SettingsList>() {
            @Override
            public final SettingsList apply(CommandOutput commandOutput) {
                Intrinsics.checkNotNullParameter(commandOutput, "it");
                SettingsList settingsList = new SettingsList();
                Iterable<String> output = commandOutput.getOutput();
                // Presized to the line count when the output is a collection, else to 10; it holds
                // one entry per line, with null for lines that lack '='.
                Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(output, 10));
                for (String line : output) {
                    arrayList.add(ShellSettingsStore.this.parseSettingEntry(line));
                }
                // filterNotNull drops those nulls, so a blank or malformed line is skipped rather
                // than failing the whole listing.
                settingsList.addAll(CollectionsKt.filterNotNull((Iterable) (List) arrayList));
                return settingsList;
            }
        });
        Intrinsics.checkNotNullExpressionValue(result, "Shell.run(ArgsShellComma…      }\n                }");
        return result;
    }

    // Splits a "key=value" line of "settings list"; lines without '=' give null.
    public final SecureSettingValue parseSettingEntry(String entry) {
        CharSequence charSequence = entry;
        if (!StringsKt.contains(charSequence, (CharSequence) "=", false)) {
            return null;
        }
        // Splits at the first '=' only, so "a=b=c" gives key "a" and value "b=c", and "=x" gives
        // an empty key with value "x".
        int equalsIndex = StringsKt.indexOf(charSequence, "=", 0, false);
        String key = entry.substring(0, equalsIndex);
        Intrinsics.checkNotNullExpressionValue(key, "(this as java.lang.Strin…ing(startIndex, endIndex)");
        String value = entry.substring(equalsIndex + 1);
        Intrinsics.checkNotNullExpressionValue(value, "(this as java.lang.String).substring(startIndex)");
        return new SecureSettingValue(getType(), key, value, true, 0, 0, 48, null);
    }

    public abstract String getNamespace();

    /**
     * Built from getNamespace on each call, for example "settings list secure" for the secure
     * store.
     */
    public final String getListCommand() {
        return "settings list " + getNamespace();
    }

    /**
     * Wraps the text in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so it's becomes 'it'\''s' and the shell reads it as one literal word.
     */
    private static String quoteArgument(String argument) {
        return "'" + argument.replace("'", "'\\''") + "'";
    }
}
