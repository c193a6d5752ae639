// Stand-in for Baidu's template ad com.baidu.mobads.sdk.api.ExpressResponse.
package com.baidu.mobads.sdk.api;

public class ExpressResponse extends StubControl.Bid {
    public ExpressResponse(String unitId) {
        super(unitId);
    }
}
