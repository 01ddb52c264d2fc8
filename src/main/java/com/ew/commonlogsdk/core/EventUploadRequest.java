/*
 * Supplies the events path, the POST method and the reply parsing that BaseRequest needs for an
 * event upload. CommonLogSdk adds the type param and the list of events.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.util.net.HttpRequest;
import com.ew.commonlogsdk.util.net.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs stored events, as a JSON list in the body, to the events path of the log server. It never
 * retries: events that are not accepted stay stored and go with the next upload.
 */
class EventUploadRequest extends BaseRequest<String> {

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getPath() {
        return "events";
    }

    /**
     * super runs first so the base request's setup is kept; only the method is changed, to POST,
     * which makes HttpClient write the body.
     */
    @Override
    protected HttpRequest processRequest(HttpRequest request) {
        HttpRequest checked = super.processRequest(request);
        checked.setMethod(RequestMethod.POST);
        return checked;
    }

    /**
     * Only the server's msg is kept; the status has already been checked.
     */
    protected String parseResponse(String json) throws JSONException {
        // optString returns "" rather than null when the reply has no msg.
        return new JSONObject(json).optString("msg");
    }
}
