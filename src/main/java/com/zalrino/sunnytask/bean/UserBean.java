/*
 * Holds a user's profile, mixing public fields with getter and setter pairs that read and write
 * them directly. Besides identity, contact and login data, it keeps the current edition, grade,
 * book reel and class, plus lists of editions, subjects and books. Two static nested classes
 * describe the edition and subject list entries, each with an isCurrent flag set through
 * setCurrent. The edition ID has two accessor pairs, getMOD_ED/setMOD_ED and
 * getEditionID/setEditionID, which share the MOD_ED field.
 */
package com.zalrino.sunnytask.bean;

import java.util.ArrayList;

public class UserBean{

    /**
     * Most fields are public, so code can change them without going through the setters, which add
     * no checks anyway.
     */
    public String UserID;
    public String UserName;
    /**
     * The int fields UserRoles, SchoolID, Award and Source default to 0 rather than null when
     * never set.
     */
    public int UserRoles;
    public String TrueName;
    public String AvatarUrl;
    public int SchoolID;
    public int Award;
    public String SecurityPhone;
    public String TelPhone;   //固定电话
    public int Source;
    public String LastLoginDate;
    public String Token;
    public String UserCount;
    public String MOD_ED;     //当前定位版本id
    public String ClassID;
    public String Stage;     //学段名字
    public String GradeID;
    public String GradeName; //当前年级
    public String BookReelID;
    public String MOD_EDName; //当前版本
    /**
     * EditionList and SubjectList are private and start null, while BookList further down is
     * public; each list setter stores the given list reference itself.
     */
    private ArrayList<EditionInfo> EditionList;

    public ArrayList<EditionInfo> getEditionList() {
        return EditionList;
    }

    public void setEditionList(ArrayList<EditionInfo> editionList) {
        EditionList = editionList;
    }

    public ArrayList<SubjectInfo> getSubjectList() {
        return SubjectList;
    }

    public void setSubjectList(ArrayList<SubjectInfo> subjectList) {
        SubjectList = subjectList;
    }

    public ArrayList<StuBook> getBookList() {
        return BookList;
    }

    public void setBookList(ArrayList<StuBook> bookList) {
        BookList = bookList;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getMOD_EDName() {
        return MOD_EDName;
    }

    public void setMOD_EDName(String MOD_EDName) {
        this.MOD_EDName = MOD_EDName;
    }

    public String getGradeID() {
        return GradeID;
    }

    public void setGradeID(String gradeID) {
        GradeID = gradeID;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public String getBookReelID() {
        return BookReelID;
    }

    public void setBookReelID(String bookReelID) {
        BookReelID = bookReelID;
    }

    public ArrayList<StuBook> BookList;


    public String getMOD_ED() {
        return MOD_ED;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    /**
     * Phone is a separate field from SecurityPhone and TelPhone; no accessor links them.
     */
    public String Phone;

    public void setMOD_ED(String MOD_ED) {
        this.MOD_ED = MOD_ED;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    /**
     * Reads MOD_ED, the same field as getMOD_ED, so a value written through either setter shows
     * through both getters.
     */
    public String getEditionID() {
        return MOD_ED;
    }

    public void setEditionID(String editionID) {
        MOD_ED = editionID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getUserRoles() {
        return UserRoles;
    }

    public void setUserRoles(int userRoles) {
        UserRoles = userRoles;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public int getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(int schoolID) {
        SchoolID = schoolID;
    }

    public String getStage() {
        return Stage;
    }

    public void setStage(String stage) {
        Stage = stage;
    }

    public int getAward() {
        return Award;
    }

    public void setAward(int award) {
        Award = award;
    }

    public String getSecurityPhone() {
        return SecurityPhone;
    }

    public void setSecurityPhone(String securityPhone) {
        SecurityPhone = securityPhone;
    }

    public String getTelPhone() {
        return TelPhone;
    }

    public void setTelPhone(String telPhone) {
        TelPhone = telPhone;
    }

    public int getSource() {
        return Source;
    }

    public void setSource(int source) {
        Source = source;
    }

    public String getLastLoginDate() {
        return LastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        LastLoginDate = lastLoginDate;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    private ArrayList<SubjectInfo> SubjectList;     //学科列表
    private String WebUrl;    //可访问的URL

    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }
    /**
     * 学段下的InfoList版本集合
     */
    public static class EditionInfo  {
        /**
         * Being a static nested class, an EditionInfo can be created without a UserBean instance;
         * it has no no-argument constructor.
         */
        private String EditionID;
        private String EditionName;
        private String SubjectID;

        public String getSubjectID() {
            return SubjectID;
        }

        public void setSubjectID(String subjectID) {
            SubjectID = subjectID;
        }

        public boolean isCurrent() {
            return isCurrent;
        }

        public void setCurrent(boolean current) {
            isCurrent = current;
        }

        /**
         * isCurrent defaults to false, and neither constructor sets it or SubjectID.
         */
        private boolean isCurrent;

        public EditionInfo(String editionID, String editionName) {
            super();
            EditionID = editionID;
            EditionName = editionName;

        }

        /**
         * Sets only the name and leaves EditionID null.
         */
        public EditionInfo(String editionName) {
            super();
            EditionName = editionName;

        }

        public String getEditionID() {
            return EditionID;
        }

        public void setEditionID(String editionID) {
            EditionID = editionID;
        }

        public String getEditionName() {
            return EditionName;
        }

        public void setEditionName(String editionName) {
            EditionName = editionName;
        }

    }
    /**
     * 学段下的InfoList学科集合
     */
    public static class SubjectInfo  {
        /**
         * These fields have package access, so other classes in this package can read and write
         * them directly.
         */
        String SubjectName;
        String SubjectID;

        public boolean isCurrent() {
            return isCurrent;
        }

        public void setCurrent(boolean current) {
            isCurrent = current;
        }

        boolean isCurrent;

        /**
         * The only constructor sets just the name; SubjectID stays null and isCurrent false until
         * their setters run.
         */
        public SubjectInfo(String subjectName) {
            super();

            SubjectName = subjectName;
        }

        public String getSubjectID() {
            return SubjectID;
        }

        public void setSubjectID(String subjectID) {
            SubjectID = subjectID;
        }

        public String getSubjectName() {
            return SubjectName;
        }

        public void setSubjectName(String subjectName) {
            SubjectName = subjectName;
        }


    }
}
