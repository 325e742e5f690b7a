/*
 * Builds the lists of RfidProfile values offered for each ModuleType. The set builders return a
 * fresh list on every call, while the U5, U4 and U3 builders clear and refill the one static
 * profileList and return that same object, so a list they return changes on the next such call.
 * getProfilesForModule copies the result into a new list. U5 gives 12 profiles (standard, then set
 * B, then set A), U4 gives 9, U3 gives 5, U2 gives the 4 R2000 profiles, U1 gives 1, and any other
 * type, including null, gives an empty list.
 */
package app.region;

import com.obrovik.usdk.bean.enums.ModuleType;
import com.obrovik.usdk.bean.enums.RfidProfile;

import java.util.ArrayList;
import java.util.List;

public class ProfileLists {
    /**
     * Shared buffer owned by the getProfilesU methods. Callers holding a reference see it emptied
     * and refilled by the next of those calls.
     */
    public static List<RfidProfile> profileList = new ArrayList<>();

    // Profile Set A
    public static List<RfidProfile> getProfileSetA() {
        List<RfidProfile> profiles = new ArrayList<>();
        profiles.add(RfidProfile.PROFILE_11);
        profiles.add(RfidProfile.PROFILE_50);
        profiles.add(RfidProfile.PROFILE_52);
        return profiles;
    }

    // Profile Set B
    public static List<RfidProfile> getProfileSetB() {
        List<RfidProfile> profiles = new ArrayList<>();
        profiles.add(RfidProfile.PROFILE_1);
        profiles.add(RfidProfile.PROFILE_15);
        profiles.add(RfidProfile.PROFILE_51);
        profiles.add(RfidProfile.PROFILE_53);
        return profiles;
    }

    // 标准Profile列表 - 基础配置选项
    public static List<RfidProfile> getStandardProfiles() {
        List<RfidProfile> profiles = new ArrayList<>();
        profiles.add(RfidProfile.PROFILE_3);
        profiles.add(RfidProfile.PROFILE_5);
        profiles.add(RfidProfile.PROFILE_7);
        profiles.add(RfidProfile.PROFILE_12);
        profiles.add(RfidProfile.PROFILE_13);
        return profiles;
    }

    // R2000特定Profile
    public static List<RfidProfile> getR2000Profiles() {
        List<RfidProfile> profiles = new ArrayList<>();
        profiles.add(RfidProfile.PROFILE_R2000_0);
        profiles.add(RfidProfile.PROFILE_R2000_1);
        profiles.add(RfidProfile.PROFILE_R2000_2);
        profiles.add(RfidProfile.PROFILE_R2000_3);
        return profiles;
    }

    // M系列专用Profile
    public static List<RfidProfile> getMProfiles() {
        List<RfidProfile> profiles = new ArrayList<>();
        profiles.add(RfidProfile.PROFILE_M_0);
        return profiles;
    }

    // U5模块的Profile列表
    public static List<RfidProfile> getProfilesU5() {
        // Clearing first keeps repeated calls from piling up entries; without it a second U5 call
        // would return 24 profiles.
        profileList.clear();

        // 添加标准Profile
        profileList.addAll(getStandardProfiles());

        // 添加Set B与Set A
        profileList.addAll(getProfileSetB());
        // Set A goes last, so the U5 order is 5 standard, then 4 from set B, then 3 from set A.
        profileList.addAll(getProfileSetA());

        return profileList;
    }

    // U4模块的Profile列表
    public static List<RfidProfile> getProfilesU4() {
        profileList.clear();

        // 添加标准Profile
        profileList.addAll(getStandardProfiles());

        // 添加Set B
        profileList.addAll(getProfileSetB());

        return profileList;
    }

    // U3模块的Profile列表
    public static List<RfidProfile> getProfilesU3() {
        profileList.clear();
        // 添加标准Profile
        profileList.addAll(getStandardProfiles());
        return profileList;
    }

    /**
     * 根据模组类型获取对应的Profile列表
     * @param moduleType 模组类型
     * @return 对应的Profile列表
     */
    public static List<RfidProfile> getProfilesForModule(ModuleType moduleType) {
        // Copying here detaches the caller from profileList, so the result stays as returned even
        // after later getProfilesU calls.
        List<RfidProfile> profiles = new ArrayList<>();

        if (moduleType== ModuleType.MODULE_U5) {
            profiles.addAll(getProfilesU5());
        } else if (moduleType == ModuleType.MODULE_U4) {
            profiles.addAll(getProfilesU4());
        } else if (moduleType == ModuleType.MODULE_U3) {
            profiles.addAll(getProfilesU3());
        } else if (moduleType == ModuleType.MODULE_U2) {
            profiles.addAll(getR2000Profiles());
        } else if (moduleType == ModuleType.MODULE_U1) {
            profiles.addAll(getMProfiles());
        }

        return profiles;
    }
}
