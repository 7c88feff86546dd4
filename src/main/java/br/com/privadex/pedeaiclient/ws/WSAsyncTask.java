/*
 * Runs one web-service call off the UI thread and reports its outcome back on the UI thread. A
 * subclass supplies executeWS, which runs in doInBackground, and afterWSExecution, which runs in
 * onPostExecute after the progress dialog is dismissed. Exceptions are not propagated:
 * doInBackground records them in the error field, keeping a ValidateException's message, and
 * returns null. onPostExecute then shows a long message for the error unless showErrors is false.
 */
package br.com.privadex.pedeaiclient.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.exceptions.ValidateException;
import br.com.privadex.pedeaiclient.utils.MessageUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class WSAsyncTask<Result> extends AsyncTask<Void, Void, Result> {

    /**
     * Both flags default to true, and only the longer constructors change them.
     */
    private boolean showProgressDialog = true;
    private boolean showErrors = true;

    private final Context context;
    private final ProgressDialog dialog;

    /**
     * Written on the background thread and read in onPostExecute. It stays NOT when executeWS
     * returns normally.
     */
    private Error error;
    private String erroMessage;
    private enum Error { NOT, VALIDATE, CRASH }

    /**
     * The dialog can't be cancelled by the back key or by touching outside it, so it stays up
     * until onPostExecute dismisses it.
     */
    public WSAsyncTask(Context context) {
        super();
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setTitle("Conectando");
        dialog.setMessage("Aguarde...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        this.error = Error.NOT;
    }

    public WSAsyncTask(Context context, boolean showProgressDialog) {
        super();
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setTitle("Conectando");
        dialog.setMessage("Aguarde...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        this.showProgressDialog = showProgressDialog;
        this.error = Error.NOT;
    }

    public WSAsyncTask(Context context, boolean showProgressDialog, boolean showErrors) {
        super();
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setTitle("Conectando");
        dialog.setMessage("Aguarde...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        this.showProgressDialog = showProgressDialog;
        this.showErrors = showErrors;
        this.error = Error.NOT;
    }

    @Override
    protected void onPreExecute() {
        if(showProgressDialog) {
            dialog.show();
        }
    }

    @Override
    protected Result doInBackground(Void... params) {
        // On failure the result is null, so afterWSExecution must handle null. A normal null
        // return from executeWS looks the same to it.
        try {
            return executeWS();
        } catch (ValidateException e) {
            this.error = Error.VALIDATE;
            setErroMessage(e.getMessage());
        } catch (Exception e) {
            this.error = Error.CRASH;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        // The isShowing check is needed because the dialog is never shown when showProgressDialog
        // is false.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // afterWSExecution runs before any error message is shown, even when the call failed.
        afterWSExecution(result);
        if(showErrors && error.equals(Error.VALIDATE)) {
            // The text shown is the ValidateException's message, which can be null.
            MessageUtils.showLongMessage(context, getErroMessage());
        }
        if(showErrors && error.equals(Error.CRASH)) {
            MessageUtils.showLongMessage(context, context.getString(R.string.error_service_unavailable));
        }
    }

    public abstract Result executeWS() throws Exception;

    public abstract void afterWSExecution(Result result);

    public String getErroMessage() {
        return erroMessage;
    }

    public void setErroMessage(String erroMessage) {
        this.erroMessage = erroMessage;
    }

    /**
     * Blocking HTTP GET that returns the body lines joined with no separators, so lines "{" and
     * "}" give "{}". A non-200 code or any exception gives the empty string, and errors are only
     * printed. Android forbids network calls on the main thread, so this has to be called from the
     * background, for example from executeWS.
     */
    public String readJSONFeed(String requestURL) {
        String response = "";
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder responseStrBuilder = new StringBuilder();
            if (conn.getResponseCode() == 200) {
                String inputStr;
                while ((inputStr = streamReader.readLine()) != null) {
                    responseStrBuilder.append(inputStr);
                }
                response = responseStrBuilder.toString();
            }
            streamReader.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
