package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

/** Stand-in for TakePhoto's (org.devio.takephoto) permission hook: asked before each TakePhoto call runs. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
