/*
 * Wraps each Api call in an AsyncTask, so the network work runs off the main thread and the result
 * comes back to an ActionCallbackListener. Most methods follow one shape: doInBackground returns
 * the Api result, and onPostExecute on the main thread reports a null result as onFailure with the
 * errorResponseFailed string and anything else as onSuccess. ping instead treats false as failure.
 * sendException starts its task with no listener at all. A single lazily created instance holds
 * the application context and the Api singleton.
 */
package com.jaltatix.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.jaltatix.R;
import com.jaltatix.entity.User;
import com.jaltatix.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AppAction {

    /**
     * Holds the application context taken in getInstance. It is used to resolve the failure
     * message in each onPostExecute.
     */
    private Context context;
    private static AppAction instance;
    private Api api;

    private AppAction(Context context) {
        this.context = context;
        this.api = Api.getInstance(context);
    }

    /**
     * Not synchronized, so two threads racing on the first call could each build an instance.
     * After the first call the context argument is ignored.
     */
    public static AppAction getInstance(Context context) {
        if (null == instance) {
            // Storing the application context rather than the caller's context means the singleton
            // does not keep an Activity alive.
            instance = new AppAction(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs api.getUsersPosition on a background thread and delivers the returned String on the
     * main thread.
     */
    public void getUsersPosition(final long userId, final String time, final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.getUsersPosition(userId, time);
            }

            // Even without @Override this overrides AsyncTask.onPostExecute, so it runs on the
            // main thread with doInBackground's return value.
            protected void onPostExecute(String result) {
                if (result == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(result);
                }
            };
        }.execute();
    }

    /**
     * Same flow as getUsersPosition, with userId, beginTime and endTime passed unchanged to
     * api.GetTrack.
     */
    public void GetTrack(final long UserId, final String beginTime, final String endTime, final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.GetTrack(UserId, beginTime, endTime);
            }

            protected void onPostExecute(String result) {
                if (result == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(result);
                }
            };
        }.execute();
    }

    /**
     * Delivers the User built by api.reloadAccountPwd for the given IMEI. A null User is reported
     * as failure.
     */
    public void reloadAccountPwd(final String IMEI, final ActionCallbackListener<User> listener) {
        new AsyncTask<Void, Void, User>() {

            @Override
            protected User doInBackground(Void... params) {
                return api.reloadAccountPwd(IMEI);
            }

            protected void onPostExecute(User result) {
                if (result == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(result);
                }
            };
        }.execute();
    }

    /**
     * A null notice is the only failure case. An empty string still reaches onSuccess.
     */
    public void getServerVersion(final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.getServerVersion();
            }

            protected void onPostExecute(String notice) {
                if (notice == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(notice);
                }
            };
        }.execute();
    }

    /**
     * Fire-and-forget: the result of api.sendException is discarded. The try only covers creating
     * and starting the task, not exceptions thrown later on the background thread.
     */
    public void sendException(final String msg) {
        try {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    return api.sendException(msg);
                }

            }.execute();
        } catch (Exception e) {
            Log.e("sendException", e.getMessage());
        }
    }

    /**
     * A null Boolean means failure. A false result is still delivered through onSuccess(false), so
     * callers must check the value.
     */
    public void checkNeedAuth(final String account, final ActionCallbackListener<Boolean> listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return api.checkNeedAuth(account);
            }

            protected void onPostExecute(Boolean needAuth) {
                if (needAuth == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(needAuth);
                }
            };
        }.execute();
    }

    /**
     * As with checkNeedAuth, a rejected check arrives as onSuccess(false), and only a null result
     * goes to onFailure.
     */
    public void checkAuth(final String account, final String passwod, final ActionCallbackListener<Boolean> listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return api.checkAuth(account, passwod);
            }

            protected void onPostExecute(Boolean success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * All four arguments, including type, are passed unchanged to api.setDealearPassword. Any
     * non-null reply string counts as success.
     */
    public void setDealearPassword(final String imei, final String oldPwd, final String newPwd, final int type, final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.setDealearPassword(imei, oldPwd, newPwd, type);
            }

            protected void onPostExecute(String success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * The image bytes and SendType are handed to api.uploadPicture on the background thread.
     */
    public void uploadPicture(final long userId, final long RecvId, final String Name, final byte[] data, final int SendType, final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.uploadPicture(userId, RecvId, Name, data, SendType);
            }

            protected void onPostExecute(String success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * Fetches a String array for userId. A null array fails, while an empty array still reaches
     * onSuccess.
     */
    public void pullPicture(final long userId, final byte[] data, final ActionCallbackListener<String[]> listener) {
        new AsyncTask<Void, Void, String[]>() {

            @Override
            protected String[] doInBackground(Void... params) {
                return api.pullPicture(userId);
            }

            protected void onPostExecute(String[] success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * The downloaded bytes are delivered as returned. A null array fails, while a zero-length
     * array still succeeds.
     */
    public void downloadPicture(final long userId, final long PicId, final String Name, final String fileUrl, final ActionCallbackListener<byte[]> listener) {
        new AsyncTask<Void, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Void... params) {
                return api.downloadPicture(userId, PicId, Name, fileUrl);
            }

            protected void onPostExecute(byte[] success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * Unlike the other methods, success here depends on the Boolean's value rather than on null.
     */
    public void ping(final ActionCallbackListener<Boolean> listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return api.ping();
            }

            protected void onPostExecute(Boolean success) {
                // Auto-unboxes the result, so false goes to onFailure and only true reaches
                // onSuccess.
                if (!success) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * Passes account and imei to api.setUserImei. Any non-null reply string is reported as
     * success.
     */
    public void setUserImei(final String account,final String imei, final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.setUserImei(account,imei);
            }

            protected void onPostExecute(String success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * Passes userId, ValueKey and CardId unchanged to api.CheckNFC and reports its reply string.
     */
    public void CheckNFC(final long userId, final String ValueKey, final String CardId, final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.CheckNFC(userId, ValueKey, CardId);
            }

            protected void onPostExecute(String success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * Lat and Lng stay Strings all the way to api.CheckGPS. No parsing or range check happens
     * here.
     */
    public void CheckGPS(final long userId, final String Lat, final String Lng, final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.CheckGPS(userId, Lat, Lng);
            }

            protected void onPostExecute(String success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * The Pair from api.uploadCheckEvent is delivered whole. Only a null Pair fails, so a Pair
     * with a null map or null bytes still reaches onSuccess.
     */
    public void uploadCheckEvent(final long userId, final String time, final String resultStr, final ActionCallbackListener<Pair<Map<String, List<String>>, byte[]>> listener) {
        new AsyncTask<Void, Void, Pair<Map<String, List<String>>, byte[]>>() {

            @Override
            protected Pair<Map<String, List<String>>, byte[]> doInBackground(Void... params) {
                return api.uploadCheckEvent(userId, time, resultStr);
            }

            protected void onPostExecute(Pair<Map<String, List<String>>, byte[]> success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * Sends the raw text bytes with RecvId and SendType through api.UploadText on the background
     * thread.
     */
    public void UploadText(final long userId, final long RecvId, final byte[] data, final int SendType, final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.UploadText(userId, RecvId, data, SendType);
            }

            protected void onPostExecute(String success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * The File and fileType go to api.UploadFile on the background thread, so that work stays off
     * the main thread.
     */
    public void UploadFile(final long userId, final String name, final int fileType, final File file, final ActionCallbackListener<String> listener) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return api.UploadFile(userId, name, fileType, file);
            }

            protected void onPostExecute(String success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

    /**
     * Passes userId and data to api.pullMessage. A null array fails, while an empty array still
     * succeeds.
     */
    public void pullMessage(final long userId, final byte[] data, final ActionCallbackListener<String []> listener) {
        new AsyncTask<Void, Void, String []>() {

            @Override
            protected String [] doInBackground(Void... params) {
                return api.pullMessage(userId,data);
            }

            protected void onPostExecute(String [] success) {
                if (success == null) {
                    listener.onFailure(context.getString(R.string.errorResponseFailed));
                } else {
                    listener.onSuccess(success);
                }
            };
        }.execute();
    }

}
