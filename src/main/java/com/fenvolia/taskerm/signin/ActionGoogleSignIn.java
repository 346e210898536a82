/*
 * Runs a Google sign-in as an activity-for-result action that can travel inside a Parcel. The four
 * stored settings feed a GoogleSignInConfig, which builds the options for a GoogleSignInClient
 * whose sign-in intent is offered to the caller. The intent that comes back is turned into a
 * success result carrying the signed-in account, or into a failure result carrying the API
 * exception. writeToParcel and the nested creator must write and read the settings in the same
 * order.
 */
package com.fenvolia.taskerm.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.fenvolia.taskerm.genericaction.GenericActionActivityForResult;
import com.fenvolia.taskerm.util.ExecutionResult;
import com.fenvolia.taskerm.util.FailureResult;
import com.fenvolia.taskerm.util.PayloadSuccessResult;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

final class ActionGoogleSignIn extends GenericActionActivityForResult {
    /**
     * Android looks up this static field to rebuild instances from a Parcel, so it has to stay
     * public and static.
     */
    public static final Parcelable.Creator CREATOR = new ActionGoogleSignInCreator();

    private final String accountName;
    private final String serverClientId;
    private final boolean offlineAccess;
    private final String[] extraScopes;

    /**
     * The config's request-auth-code flag becomes offlineAccess, and the arguments follow the
     * order of the four-field constructor.
     */
    public ActionGoogleSignIn(GoogleSignInConfig args) {
        this(args.getAccount(),args.getServerClientId(),args.getRequestAuthCode(),args.getExtraScopes());
    }

    public ActionGoogleSignIn(String accountName, String serverClientId, boolean offlineAccess, String[] extraScopes) {
        super("ActionGoogleSignIn");
        this.accountName = accountName;
        this.serverClientId = serverClientId;
        this.offlineAccess = offlineAccess;
        this.extraScopes = extraScopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NotNull
    @Override
    public Single<Intent> getIntentToStartForResult(@NotNull Activity context) {
        // the fifth config value is left at its default (mask 16)
        GoogleSignInClient client = GoogleSignIn.getClient(context,new GoogleSignInConfig(accountName,serverClientId,offlineAccess, extraScopes,null).buildSignInOptions());
        // Single.just takes the intent that is already built here, so the client and the intent
        // are created when this method is called, not when the Single is subscribed to.
        Single<Intent> single = Single.just(client.getSignInIntent());
        return single;
    }

    @NotNull
    @Override
    public Single<ExecutionResult> getResult(@NotNull Context context, @NotNull Intent intent) {
        try {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            // Given ApiException.class, getResult rethrows an API failure as ApiException, and the
            // catch turns it into a FailureResult rather than an error signal.
            GoogleSignInAccount result =  task.getResult(ApiException.class);
            return Single.just(new PayloadSuccessResult<>(result));
        } catch (ApiException ex) {
            return Single.just(new FailureResult(ex));
        }
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeString(accountName);
        parcel.writeString(serverClientId);
        // The boolean is stored as 1 or 0, and createFromParcel reads any non-zero int back as
        // true.
        parcel.writeInt(offlineAccess?1:0);
        parcel.writeStringArray(extraScopes);
    }

    public static final class ActionGoogleSignInCreator implements Parcelable.Creator<ActionGoogleSignIn> {
        @Override
        public final ActionGoogleSignIn createFromParcel(@NotNull Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order in
            // writeToParcel: name, client id, flag, then scopes.
            return new ActionGoogleSignIn(in.readString(),in.readString(),in.readInt()!=0,in.createStringArray());
        }

        @Override
        public final ActionGoogleSignIn[] newArray(int size) {
            return new ActionGoogleSignIn[size];
        }
    }
}
