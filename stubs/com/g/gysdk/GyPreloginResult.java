/*
 * Stand-in for the GY one-click sign-in SDK: what a pre-login found out about the SIM. Its carrier
 * (CM, CU or CT, as the SDK names them) is told by the number's first three digits, as the carriers'
 * number ranges are known, with the name and address of that carrier's sign-in terms; all "" without
 * a number or for a number of no such carrier.
 */
package com.g.gysdk;

public class GyPreloginResult {
    /** Each carrier: its code, the name and address of its terms, then the first three digits of its numbers. */
    private static final String[][] CARRIERS = {
            {"CM", "中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html",
                    "134 135 136 137 138 139 147 148 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198"},
            {"CU", "中国联通认证服务协议", "https://auth.wosms.cn/html/oauth/protocol2.html",
                    "130 131 132 145 146 155 156 166 167 171 175 176 185 186 196"},
            {"CT", "天翼服务及隐私协议", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true",
                    "133 149 153 173 174 177 180 181 189 190 191 193 199"}};
    private String[] carrier = {"", "", ""};

    GyPreloginResult(String number) {
        for (String[] known : CARRIERS) {
            if (number != null && number.length() >= 3 && known[3].contains(number.substring(0, 3))) {
                carrier = known;
            }
        }
    }

    public String getOperator() {
        return carrier[0];
    }

    public String getPrivacyName() {
        return carrier[1];
    }

    public String getPrivacyUrl() {
        return carrier[2];
    }
}
