package com.garritix.brother.brotheraides.ui.group;

import java.io.Serializable;

/**
 * A pending request to join the group, as listed in ManageResp.listapp. The screens only count
 * them.
 */
public class ApplyResp implements Serializable {
}
