/*
 * Shows a button for each enabled sign-in provider. Tapping one runs that provider's sign-in and
 * sends its mode and open_id to the server's bind request for the saved session. Provider results
 * reach bindCallback either directly or through onActivityResult, which forwards to the provider
 * tapped last. The server's msg is always toasted, and the hosting activity finishes only when the
 * bind answer has code 0.
 */
package com.bradalia.user.view.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ald.sdk.R;
import com.bradalia.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import auth.LoginResult;
import callback.ThirdPartyLoginCallback;
import manager.AccountService;
import manager.SessionManager;
import thirdparty.SdkLogins;
import thirdparty.ThirdPartyLogin;
import util.ToastHelper;

/**
 * 账号绑定：把三方账号绑定到当前登录的账号
 */
public class AccountBindMainFragment extends Fragment {
    /**
     * Set on each tap, so a later activity result reaches the provider that started it; it stays
     * null until the first tap.
     */
    private ThirdPartyLogin currentSdk;
    private final ThirdPartyLoginCallback bindCallback = new ThirdPartyLoginCallback() {
        @Override
        public void onResult(LoginResult result) {
            // A failed or cancelled provider sign-in only toasts its message and sends no bind
            // request.
            if (result.code != 0) {
                ToastHelper.show(getActivity(), result.message);
                return;
            }
            try {
                JSONObject data = new JSONObject(result.data);
                // Binds to whatever session SessionManager currently holds, identified by that
                // session's account and token.
                ApiClient.getInstance().bind(SessionManager.getInstance().session,
                        Integer.parseInt(data.optString("mode")), data.optString("open_id"), json -> {
                            try {
                                JSONObject answer = new JSONObject(json);
                                ToastHelper.show(getActivity(), answer.optString("msg"));
                                // A refused bind, such as an open_id already tied to another
                                // account, leaves the screen open for another try.
                                if (answer.optInt("code", -1) == 0) {
                                    getActivity().finish();
                                }
                            } catch (JSONException e) {
                                ToastHelper.show(getActivity(), e.getMessage());
                            }
                        });
            } catch (JSONException e) {
                ToastHelper.show(getActivity(), e.getMessage());
            }
        }
    };

    public static AccountBindMainFragment newInstance() {
        return new AccountBindMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ald_account_bind, container, false);
        SdkLogins logins = AccountService.getInstance().sdkLogins;
        bindProvider(view, R.id.ald_google, logins.google);
        bindProvider(view, R.id.ald_facebook, logins.facebook);
        bindProvider(view, R.id.ald_336, logins.login336);
        return view;
    }

    private void bindProvider(View root, int id, final ThirdPartyLogin provider) {
        // A disabled provider's button keeps the layout's visibility and gets no listener.
        if (!provider.isEnabled()) {
            return;
        }
        View button = root.findViewById(id);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            currentSdk = provider;
            provider.login(getActivity(), bindCallback);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentSdk != null) {
            currentSdk.onActivityResult(requestCode, resultCode, data, bindCallback);
        }
    }
}
