package com.solterix.spring.beta.biz.activity.v2;

import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.network.http.HttpCallback2;

class AcV2Setting$5$1 extends HttpCallback2<BnAccountInfo> {
  final AcV2Setting$5  outer;

  AcV2Setting$5$1(AcV2Setting$5  outer, Class<BnAccountInfo> clazz)  {
    super(clazz);
    this.outer  =  outer;
  }

  @Override
  public  void  onResponse(BnAccountInfo  obj)  {
    if  (outer.enableAction  !=  null)  {
      outer.enableAction.run();
    }
    ToastUtils.show4(outer.activity,  outer.message);
  }

  @Override
  public  void  onFailure(Exception  e,  int  status,  String  msg)  {
    outer.showFailure(msg);
  }
}
