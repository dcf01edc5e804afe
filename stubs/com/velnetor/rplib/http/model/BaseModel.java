// Stand-in for the red-packet wallet SDK (com.velnetor, a vendor SDK that is not served): a plain billing
// stand-in with only the members the app calls.
package com.velnetor.rplib.http.model;

public class BaseModel {
    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
