package com.brirolin.module.device.info.switcher;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.NotifyDataBean;

import io.reactivex.Observable;

/**
 * Reads whether a device's alarm messages are switched on.
 */
public interface DeviceAlarmSwitcherQueryService {
    Observable<RxResponse<NotifyDataBean>> query(String uuid);
}
