package cn.tb.gov.xf.app.entity;

import java.io.Serializable;

/**
 * 移动办公
 */
public class MolibeZoneBean implements Serializable {
}
