/*
 * Callback through which an implementer receives a Bundle of values.
 */
package com.gardevik.gmm.activity.menu;

import android.os.Bundle;

public interface CallbackBundle {
    public void callback(Bundle bundle);
}
