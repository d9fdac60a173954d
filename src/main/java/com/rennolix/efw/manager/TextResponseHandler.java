/*
 * Receives the text answer of a request and shows it through a TextCallback. A null answer hands
 * the request back to Event.sendRequest with the next index into the values array; otherwise
 * request type 13 shows the answer as is and type 14 reformats a numbered list. Any other type
 * leaves the callback untouched, and image answers are ignored.
 */
package com.rennolix.efw.manager;

import javax.microedition.lcdui.Image;

import unnamed.ResourceCallback;
import unnamed.TextCallback;

final class TextResponseHandler extends ResourceCallback {
    private final String[] values;
    private final int index;
    private final TextCallback callback;
    private final int requestType;
    private final Event owner;

    TextResponseHandler(Event owner, String[] values, int index, TextCallback callback, int requestType) {
        this.owner = owner;
        this.values = values;
        this.index = index;
        this.callback = callback;
        this.requestType = requestType;
    }

    public final void onResponse(String response) {
        if (response == null) {
            // no answer from this address, try the next one
            Event.sendRequest(this.owner, this.values, this.index + 1, this.callback, this.requestType);
        } else {
            int firstIndex;
            String[] choices;
            StringBuffer res;
            int i;
            if (this.requestType == 13) {
                if (this.callback != null) {
                    this.callback.setText(response);
                }
                // An empty response replaces the text just set with the connection error.
                if ((response == null || response.equals("")) && this.callback != null) {
                    this.callback.setText("An Error Occured. \n Please check your connection");
                }
            }
            if (this.requestType == 14) {
                firstIndex = response.indexOf("1.");
                // Without any "1." the answer counts as failed and the connection error text is
                // shown instead.
                if (firstIndex == -1) {
                    if (this.callback != null) {
                        this.callback.setText("An Error Occured. \n Please check your connection");
                    }
                    return;
                }
                choices = StringUtils.split(response.substring(firstIndex).substring(0, response.substring(firstIndex).length() - 2), "@");
                res = new StringBuffer(choices[0]);
                for (i = 1; i < choices.length; i++) {
                    res.append(" \n ").append(choices[i]);
                }
                if (this.callback != null) {
                    this.callback.setText(res.toString());
                }
            }
        }
    }

    public final void onImage(Image image) {
    }
}
