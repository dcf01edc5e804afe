// Stand-in for the red-packet wallet SDK (com.velnetor, a vendor SDK that is not served): a plain billing
// stand-in with only the members the app calls.
package com.velnetor.tools.http.model;

import com.velnetor.rplib.http.model.BaseModel;

public class FuminShow extends BaseModel {
    public int show;
}
