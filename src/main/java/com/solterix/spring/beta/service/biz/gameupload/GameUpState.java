package com.solterix.spring.beta.service.biz.gameupload;

public enum GameUpState {
    IDLE,           // 初始状态
    WAITING,        // 等待
    MD5,            // 已计算MD5 等待上传Token
    UPLOAD_TOKEN,   // 已获取七牛上传Token
    UPLOADING,      // 正在上传
    UPLOADED,       // 已上传 等待Ypaih提交
    DONE,           // 完成
    UPLOADING_PAUSE_CANCEL, // 上传中断
    CANCEL,         // 已取消
    ERROR           // 发生错误，无法完成
}
