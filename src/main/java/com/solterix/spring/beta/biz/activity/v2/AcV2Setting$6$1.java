package com.solterix.spring.beta.biz.activity.v2;

import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.content.PushManager;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.service.biz.UT;

class AcV2Setting$6$1 extends HttpCallback2<BnAccountInfo> {
  final  AcV2Setting$6  outer;

  AcV2Setting$6$1(AcV2Setting$6  outer, Class<BnAccountInfo> clazz)  {
    super(clazz);
    this.outer  =  outer;
  }

  @Override
  public  void  onResponse(BnAccountInfo  obj)  {
    if  (outer.enableAction  !=  null)  {
      outer.enableAction.run();
    }
    ToastUtils.show4(outer.activity,  outer.message);
    if  (outer.closing)  {
      PushManager.getSharedInstance().stopPush();
      UT.SettingsTrack.gameNoticeClose();
    }  else  {
      UT.SettingsTrack.gameNoticeOpen();
      PushManager.getSharedInstance().setAlias(AccountDelegate.getToken2());
    }
  }

  @Override
  public  void  onFailure(Exception  e,  int  status,  String  msg)  {
    outer.showFailure(msg);
  }
}
