package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;

import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.AccountDelegate;
import com.solterix.spring.beta.network.http.HttpCallback3;

class AcV2Setting$6 extends HttpCallback3 {
  final  Runnable  enableAction;
  final  Activity  activity;
  final  String  message;
  final  Boolean  closing;
  final Runnable  revertAction;
  final  AcV2Setting  outer;

  AcV2Setting$6(AcV2Setting  outer, final Runnable enableAction, final  Activity  activity,
      final String message, final  Boolean  closing, final Runnable  revertAction) {
    this.outer  =  outer;
    this.enableAction  =  enableAction;
    this.activity  =  activity;
    this.message  =  message;
    this.closing  =  closing;
    this.revertAction  =  revertAction;
  }

  void  showFailure(String  msg)  {
    ToastUtils.show4(activity,  msg);
    if  (enableAction  !=  null)  {
      enableAction.run();
    }
    if  (revertAction  !=  null)  {
      revertAction.run();
    }
  }

  @Override
  public  void  onFailure(Exception  e,  int  status,  String  msg)  {
    showFailure(msg);
  }

  @Override
  public  void  onSuccess()  {
    AccountDelegate.refreshAccountInfo(new  AcV2Setting$6$1(this,  BnAccountInfo.class));
  }
}
