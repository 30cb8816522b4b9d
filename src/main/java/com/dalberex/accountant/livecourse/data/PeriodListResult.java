/*
 * Lesson list response shared by the live and recorded list calls.
 */
package com.dalberex.accountant.livecourse.data;

import java.util.List;

/**
 * 课时列表
 */
public class PeriodListResult extends BaseResult{
    public List<PeriodItem> data;
}
