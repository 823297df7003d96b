package com.solterix.spring.beta.content.chub;

public enum  DownState {
    // 游戏下载状态
    // 初始状态：「没有下载记录」、「下载记录已删除」
    NONE,
    // 游戏暂停在本地
    PAUSE,
    // 游戏具备安装条件了，但还没安装
    INS_ED,
    // 需要更新游戏版本
    UPGRADE,
    // 已下载到本地
    DOWN_ED,
    // 下载时的特殊状态：「需要用户干预」
    INTERVENTION,
    // 下载时的特殊状态：「等待下载」
    WAITING,
    // 游戏正在下载到本地
    DOWNING,
    // 游戏下载遇到异常
    EXCEPTION,
}
