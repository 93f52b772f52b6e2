/*
 * Models login and sign-up data. The outer fields describe one screen record whose DataContent is
 * a raw string. The nested DataContent type lists sign-up types and role types. Each role type
 * carries a form definition nested as FormJSON, then Stages, then Fields, then Conditions. The
 * remaining classes hold a login validation result and user details from a Facebook login, a
 * Google login or the app's own records.
 */
package com.jaldeza.model;

import java.util.List;

public class LoginResponse {

    public String TemplateId;
    public int DataId;
    /**
     * The String field and the nested DataContent class share a name without clashing, because
     * Java keeps field and type names apart. Nothing here converts one into the other.
     */
    public String DataContent;
    public String CreatedOn;
    public String ModifiedOn;
    public String Name;
    public String ScreenId;
    public boolean IsPasswordProtected;
    public String Password;

    public class DataContent {

        public String AppName;
        public String TemplateId;
        public String Id;
        public String Title;

        public List<SignUpTypes> SignUpTypes;
        public List<RoleTypes> RoleTypes;
    }

    public class SignUpTypes {

        public String SignupCode;
        public String Alias;
        public String Default;
        public int SignupTypeId;
    }

    public class RoleTypes {

        public FormJSON FormJSON;
        public int RoleId;
        public String Name;
        public int Id;
        public String PrivacyPolicyURL;
        public String TermsOfServiceURL;
        /**
         * IsRoleVisible and Position are primitives, so an unset role reads as not visible, at
         * position 0.
         */
        public boolean IsRoleVisible;
        public int Position;

        public class FormJSON {
            public String FormID;
            public String ServiceURL;
            public List<Stages> Stages;

            public class Stages {
                public String Id;
                public String Button;
                public String Action;
                public List<Fields> Fields;

                /**
                 * One input of a form stage. Its Conditions list holds entries that each have a
                 * type, a list of display formats, data and a message.
                 */
                public class Fields {
                    public String Id;
                    public String FormKey;
                    public String Type;
                    public String Target;
                    public String Action;
                    public String PlaceholderMsg;
                    public String Hint;
                    public String Value;
                    public List<Conditions> Conditions;

                    public class Conditions {
                        public String type;
                        public List<String> displayFormat;
                        public String data;
                        public String msg;
                    }

                    public String Label;
                }
            }

        }

    }

    public class ValidateLogin {
        public String userID;
        public String statusCode;
        public String statusCodeDescription;
        public String familyName;
    }

    public class FacebookUserLoginDetail {
        public String id;
        public String email;
        public String first_name;
        public String gender;
        public String last_name;
        public String name;
        public String birthday;
    }// Facebook User

    public class GoogleUserLoginDetail {

        public String id;
        /**
         * The field and its type share the lowercase names name and image, so in this class each
         * field refers to the nested type of the same name.
         */
        public name name;
        public String gender;
        public image image;
        public boolean isPlusUser;

        public class image {
            public String url;
        }

        public class name {
            public String familyName;
            public String givenName;
        }
    }// Google User

    public class UserLoginDetail {
        public String ID;
        public String Email;
        public String UserID;
        public String FName;
        public String LName;

        public String RoleId;
        public String SocialID;

        public String MobileNo;
        public String ImageURL;
        public String Gender;
        public String BirthYear;
        public String StudentID;
        public String TeacherID;
        public String Password;

        public String ImageRawData;
    }

}
