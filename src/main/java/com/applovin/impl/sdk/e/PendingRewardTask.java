/*
 * Reports a pending reward to the server through inherited request code, leaving subclasses to
 * supply the reward and to handle the outcome. run asks getPendingReward for a reward. With one,
 * it builds a JSON body and hands it, with a callback, to the inherited a method: the error branch
 * passes the code to a(int) and the success branch passes the response to onRewardReported. With
 * none, it logs and calls onPendingRewardNotFound, so no request is made.
 */
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.b.c_2;
import com.applovin.impl.sdk.network.b_2.d;
import com.applovin.impl.sdk.o_2;
import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.y_2;

import java.util.Map;

import org.json.JSONObject;

public abstract class PendingRewardTask extends ab
{
    protected PendingRewardTask(final String tag, final o_2 sdk) {
        super(tag, sdk);
    }
    
    /**
     * Starts from the object returned by i() and puts the reward's b() under "result". "params" is
     * added only when the reward's a() map is non-null, so a reward without parameters sends no
     * "params" key.
     */
    private JSONObject buildRequestBody(final c_2 reward) {
        final JSONObject body = this.i();
        JsonUtils.putString(body, "result", reward.b());
        final Map<String, String> params = reward.a();
        if (params != null) {
            JsonUtils.putJSONObject(body, "params", new JSONObject(params));
        }
        return body;
    }
    
    @Override
    protected int h() {
        return f_3.a(com.applovin.impl.sdk.c.b_2.bM);
    }
    
    protected abstract c_2 getPendingReward();
    
    protected abstract void onPendingRewardNotFound();
    
    protected abstract void onRewardReported(final JSONObject p0);
    
    @Override
    public void run() {
        final c_2 pendingReward = this.getPendingReward();
        if (pendingReward != null) {
            if (y_2.a()) {
                final StringBuilder sb = new StringBuilder();
                sb.append("Reporting pending reward: ");
                sb.append(pendingReward);
                sb.append("...");
                ((ab)this).h.b(((ab)this).g_3, sb.toString());
            }
            ((ab)this).a(this.buildRequestBody(pendingReward), new d<JSONObject>() {
                @Override
                public void a(final int errorCode, final String errorMessage, final JSONObject response) {
                    PendingRewardTask.this.a(errorCode);
                }
                
                @Override
                public void a(final JSONObject response, final int statusCode) {
                    PendingRewardTask.this.onRewardReported(response);
                }
            });
        }
        else {
            if (y_2.a()) {
                ((ab)this).h.e(((ab)this).g_3, "Pending reward not found");
            }
            this.onPendingRewardNotFound();
        }
    }
}
