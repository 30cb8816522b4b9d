/*
 * User delivery address response from getUserAddress, with a helper that builds one display
 * string.
 */
package com.dalberex.accountant.livecourse.data;

import android.text.TextUtils;

/*
* 用户地址
*/
public class UserAddressResult extends BaseResult{
    public UserAddr data;

    public class UserAddr{

        public String area_name;
        public String province_name;
        public String city_name;
        public String consignee;
        public String consignee_mobile;

        public String address;

        /**
         * Returns address when it is non-empty. Otherwise it joins province, city, area and
         * consignee in that order with no separators, skipping empty parts, so Zhejiang, Hangzhou
         * and Xihu give ZhejiangHangzhouXihu, and all parts empty give an empty string.
         */
        public String getAddress(){
            if(!TextUtils.isEmpty(address)){
                return address;
            }

            StringBuilder builder = new StringBuilder();
            builder.append(TextUtils.isEmpty(province_name) ? "" : province_name);
            builder.append(TextUtils.isEmpty(city_name) ? "" : city_name);
            builder.append(TextUtils.isEmpty(area_name) ? "" : area_name);
            builder.append(!TextUtils.isEmpty(consignee) ? consignee : "");
            return builder.toString();
        }
    }
}
