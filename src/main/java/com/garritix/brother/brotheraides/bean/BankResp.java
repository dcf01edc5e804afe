package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * A bank the wallet supports (DataSelf.support_bank); the server fills nothing the app reads yet.
 */
public class BankResp implements Serializable {
    private static final long serialVersionUID = 1L;
}
