/*
 * Drives native RMSDK activation and deactivation workflows and exposes each as an RxJava
 * Completable. Each workflow is created with a MulticastDelegate that the native side calls with a
 * state number. The delegate maps that number onto a Types enum, answers with
 * activations_updateState where input is needed, and turns terminal states into onComplete or
 * onError. Nothing runs until the Completable is subscribed, and activation starts only after the
 * delegate and the cancel-on-dispose hook are in place. Deactivation first reads the non-anonymous
 * activation records, then runs one workflow per record in sequence.
 */
package com.adobe.rm.activation;

import android.content.Context;

import com.adobe.reader.R;
import com.adobe.reader.activation.Activation;
import com.adobe.rm.rmsdk.RMSDKWrapperCallbackParam;
import com.adobe.rm.rmsdk.RMSDK_API;
import com.adobe.rm.rmsdk.Types;
import com.adobe.rm.utils.MulticastDelegate;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

public class AdobeActivator {
    /**
     * Completes only when the native side reports AS_SHOW_SUCCESS. AS_DONE, AS_FAILED and
     * AS_NO_USER_WARNING all end in an ActivationException, as do native error text and a rejected
     * password.
     */
    public static Completable activate(String username, String password, String authProvider) {
        return Completable.create(emitter -> {
            Types.UserAuth auth = new Types.UserAuth();
            auth.username = username;
            auth.password = password;
            auth.authprovider = authProvider;

            long workflowHandle = RMSDK_API.activations_createWorkflow(new MulticastDelegate() {
                // Set once the credentials have been sent, so a later password prompt from the
                // same workflow is read as a rejection.
                private boolean authRequested = false;

                // Synchronized so that the authRequested check and its update on this delegate
                // cannot interleave if callbacks arrive on more than one thread.
                @Override
                public synchronized void invoke(int state, long workflowHandle, Object obj1, Object obj2) {
                    RMSDKWrapperCallbackParam objPtr1 = (RMSDKWrapperCallbackParam)obj1;
                    // The state is used as an ordinal into ACTIVATION_STATE, so it must match the
                    // enum's declaration order; a value outside 0..values().length-1 throws
                    // ArrayIndexOutOfBoundsException.
                    Types.ACTIVATION_STATE eState = Types.ACTIVATION_STATE.values()[state];

                    switch (eState) {
                        case AS_SHOW_LINK_ACCOUNTS_PROGRESS:
                        case AS_SHOW_PROGRESS:
                            break;
                        case AS_SHOW_ERRORS:
                            // obj1 is cast to RMSDKWrapperCallbackParam for every state but is
                            // only read here, where it carries the error text.
                            emitter.onError(new ActivationException(objPtr1.getStringVal()));
                            break;
                        case AS_ANON_USER_PASSWORD:
                        case AS_USER_PASSWORD:
                        case AS_OPEN_BOOK_USER_PASSWORD:
                            // credentials were already sent once, so a second request means they were rejected
                            if (this.authRequested) {
                                // Trace: the first AS_USER_PASSWORD sends auth with AUA_NEXT and
                                // sets the flag. If the server rejects it and asks again, this
                                // branch fails the Completable and then cancels the workflow so it
                                // does not wait for input.
                                emitter.onError(new ActivationException("Wrong password"));
                                RMSDK_API.activations_updateState(workflowHandle, Types.ACTIVATION_USER_ACTION.AUA_CANCEL.getNumVal(), null, null);
                            } else {
                                // The credentials reach the native side as the objectVal of a
                                // wrapper param.
                                RMSDKWrapperCallbackParam authData = new RMSDKWrapperCallbackParam();
                                authData.objectVal = auth;
                                RMSDK_API.activations_updateState(workflowHandle, Types.ACTIVATION_USER_ACTION.AUA_NEXT.getNumVal(), authData, null);
                                this.authRequested = true;
                            }
                            break;
                        case AS_ANON_UPGRADE_CONFIRMATION:
                            break;
                        case AS_NEED_ACTIVATION:
                            // Advances past the activation prompt without data; credentials are
                            // supplied only in the password states.
                            RMSDK_API.activations_updateState(workflowHandle, Types.ACTIVATION_USER_ACTION.AUA_NEXT.getNumVal(), null, null);
                            break;
                        case AS_ANON_ACTIVATE_CONFIRMATION:
                            break;
                        case AS_FAILED:
                        case AS_DONE:
                        case AS_NO_USER_WARNING:
                            emitter.onError(new ActivationException("Activation failed"));
                            break;
                        case AS_SHOW_SUCCESS:
                            emitter.onComplete();
                            break;
                        case AS_CHECK_LINK_ACCOUNTS:
                            break;
                    }
                }
            });

            // Disposing the subscriber sends AUA_CANCEL to the workflow. RxJava also disposes this
            // resource after onComplete or onError, so the cancel is sent once the Completable
            // terminates as well.
            emitter.setDisposable(Disposables.fromAction(() ->
                    RMSDK_API.activations_updateState(workflowHandle, Types.ACTIVATION_USER_ACTION.AUA_CANCEL.getNumVal(), null, null)));

            // A zero handle means the native side created no workflow, so the Completable fails
            // instead of starting one.
            if (workflowHandle != 0) {
                RMSDK_API.activations_startWorkflow(workflowHandle, Types.ACTIVATION_WORKFLOWS.AW_ON_DEMAND.getNumVal());
            } else {
                emitter.onError(new IllegalStateException("Null workflow handle"));
            }
        });
    }

    /**
     * Deferred until subscription. Both the record lookup and every native deactivation run only
     * when the returned Completable is subscribed.
     */
    public static Completable deactivate(Context context, String password, String caller) {
        return Single.fromCallable(() -> {
            List<Activation.Record> records = Activation.getComputerActivationNonAnonRecords(false);

            // With no non-anonymous records there is no one to deauthorize per user. The remaining
            // activations are erased directly, and the empty list makes the next stage complete at
            // once.
            if (records.size() == 0) {
                Activation.eraseComputerActivations();
            }

            return records;
        })
                .flatMapCompletable(records -> {
                    if (records.isEmpty()) {
                        return Completable.complete();
                    } else {
                        List<Completable> deauths = new ArrayList<>();

                        for (Activation.Record record : records) {
                            deauths.add(createDeactivationCompletable(context, record, password, caller));
                        }

                        // concat subscribes each deactivation only after the previous one
                        // completes and stops at the first error: with records A and B, a wrong
                        // password for A means B is never attempted.
                        return Completable.concat(deauths);
                    }
                });
    }

    /**
     * Runs one native deactivation for a single record and maps its terminal states onto the
     * Completable; unlisted states are ignored. A password error alone becomes
     * WrongPasswordException, so callers can tell it apart by type from network, record and
     * generic failures.
     */
    private static Completable createDeactivationCompletable(Context context, Activation.Record record, String password, String caller) {
        return Completable.create(emitter -> {
            long workflowHandle = RMSDK_API.activations_createDeactivationWorkflow(0, new MulticastDelegate() {
                @Override
                public void invoke(int state, long workflowHandle, Object obj1, Object obj2) {
                    // Same ordinal mapping as in activate, so it has the same ordering and range
                    // requirement.
                    Types.DEACTIVATION_STATE eState = Types.DEACTIVATION_STATE.values()[state];

                    switch (eState) {
                        case DS_PASSWORD_ERROR:
                            emitter.onError(new WrongPasswordException(context.getString(R.string.STRING_DEAUTH_PASSWORD_ERROR)));
                            break;
                        case DS_NETWORK_ERROR:
                            emitter.onError(new IllegalStateException(context.getString(R.string.STRING_DEAUTH_NETWORK_ERROR)));
                            break;
                        case DS_RECORD_ERROR:
                            emitter.onError(new IllegalStateException(context.getString(R.string.STRING_DEAUTH_RECORD_ERROR)));
                            break;
                        case DS_FAILED:
                            emitter.onError(new IllegalStateException(context.getString(R.string.STRING_DEAUTH_GENERIC_ERROR)));
                            break;
                        case DS_SUCCESS:
                            // After success, the remaining non-anonymous records are read again.
                            // The first one's user id becomes the computer default, or null when
                            // none are left.
                            List<Activation.Record> records = Activation.getComputerActivationNonAnonRecords(true);

                            if (records.size() == 0) {
                                Activation.setComputerDefaultUserId(null);
                            } else {
                                Activation.setComputerDefaultUserId(records.get(0).getUserId());
                            }

                            emitter.onComplete();
                            break;
                    }
                }
            });

            // Starts the workflow. The record supplies the user id and auth provider, while caller
            // and password are the same for every record in one deactivate call.
            RMSDK_API.activations_eraseComputerActivations_new(workflowHandle, record.getUserId(), caller, record.getAuthProvider(), password);
        });
    }
}
