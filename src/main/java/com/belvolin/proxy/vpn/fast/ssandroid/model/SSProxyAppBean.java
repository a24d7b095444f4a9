/*
 * Models a response that holds an ok flag and a list of DataBean rules. Each rule has a SIM
 * country code, flags for proxying apps, bypass and applying to all, and a list of package names.
 * getIndividual turns that list into newline-separated text.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.model;

import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils;

import java.util.List;

public class SSProxyAppBean {

    private boolean isOk;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    @Override
    public String toString() {
        return "SSProxyAppBean{" +
                "isOk=" + isOk +
                ", data=" + data +
                '}';
    }

    /**
     * One rule entry; getIndividual builds its text from packageNames each time it is called.
     */
    public static class DataBean {
        private String simCountryCode;
        private boolean proxyApp;
        private boolean bypass;
        private boolean ruleAll;
        private String individual;
        private List<String> packageNames;

        /**
         * Joins the package names with a newline between them and none after the last; a null or
         * empty list gives an empty string. For ["a.b", "c.d"], the result is a.b, then a newline,
         * then c.d. A null element is appended as the text null.
         */
        public String getIndividual() {
            if (ListUtils.isEmpty(packageNames)) {
                return "";
            }
            int packageNameSize = packageNames.size();
            StringBuilder individualBuilder = new StringBuilder();
            for (int packageIndex = 0; packageIndex < packageNameSize; packageIndex++) {
                String packageName = packageNames.get(packageIndex);
                // The last element gets no trailing separator.
                if (packageIndex == packageNameSize - 1) {
                    individualBuilder.append(packageName);
                } else {
                    individualBuilder.append(packageName).append("\n");
                }
            }
            return individualBuilder.toString();
        }

        public List<String> getPackageNames() {
            return packageNames;
        }

        public String getSimCountryCode() {
            return simCountryCode;
        }

        public boolean isBypass() {
            return bypass;
        }

        public boolean isProxyApp() {
            return proxyApp;
        }

        public boolean isRuleAll() {
            return ruleAll;
        }

        public void setBypass(boolean bypass) {
            this.bypass = bypass;
        }

        public void setPackageNames(List<String> packageNames) {
            this.packageNames = packageNames;
        }

        public void setProxyApp(boolean proxyApp) {
            this.proxyApp = proxyApp;
        }

        public void setRuleAll(boolean ruleAll) {
            this.ruleAll = ruleAll;
        }

        public void setSimCountryCode(String simCountryCode) {
            this.simCountryCode = simCountryCode;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "simCountryCode='" + simCountryCode + '\'' +
                    ", proxyApp=" + proxyApp +
                    ", bypass=" + bypass +
                    ", ruleAll=" + ruleAll +
                    ", packageNames=" + packageNames +
                    '}';
        }
    }


}
