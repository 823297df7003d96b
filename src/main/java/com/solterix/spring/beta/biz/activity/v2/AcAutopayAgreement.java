/*
 * Shows the auto-pay user agreement. initContent binds the text view and requests the agreement.
 * The callback parses the response string as JSON and shows its "agreement" field. start launches
 * the screen only when given a non-null context.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.api.InfoApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AcAutopayAgreement extends ToolbarActivity {
    private TextView agreementView;
    private String agreement;
    public static void start(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, AcAutopayAgreement.class);
            ctx.startActivity(intent);
        }
    }

    @Override
    protected void initContent(Bundle saveInstanceState) {
        // The view must be bound before the request, because the callback writes into it.
        agreementView = findViewById(R.id.tv_autopay_agreement);

        InfoApi.getAutopayUserAgreement(new HttpCallback2(String.class) {
            public void onAgreementLoaded(String data) {
                try {
                    // JSONObject.getString throws JSONException when the key is missing. The catch
                    // only prints the stack trace, so the view keeps its layout text.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if(jsonObject.getString("agreement") != null){
                        agreement = jsonObject.getString("agreement");
                        agreementView.setText(agreement);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception, int errCode, String errMsg) {
                super.onFailure(exception, errCode, errMsg);
            }

            @Override
            public void onResponse(Object o) {
                // The callback was built with String.class, and the cast relies on the response
                // being that type.
                onAgreementLoaded((String) o);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autopay_agreement;
    }

    @Override
    protected String getToolbarTitle() {
        return "充值服务协议";
    }

}
