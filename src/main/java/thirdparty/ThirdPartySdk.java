/*
 * Lets a screen forward an activity result to the provider that started it.
 */
package thirdparty;

import android.content.Intent;

import callback.ThirdPartyLoginCallback;

public interface ThirdPartySdk {
    void onActivityResult(int requestCode, int resultCode, Intent data, ThirdPartyLoginCallback callback);
}
