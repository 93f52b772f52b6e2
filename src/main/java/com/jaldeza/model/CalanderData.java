/*
 * Carries one calendar or event entry as a flat set of public fields. These cover identifiers,
 * times and dates, location, session and presenter details, and audit fields. There are no
 * methods, so every value is set and read directly.
 */
package com.jaldeza.model;

public class CalanderData {

    public int Id;
    public String ScreenId;
    public int AppId;
    public String Floor;
    public String Day;
    public String Activity;
    /**
     * Each time and date has two String fields, a raw one and a matching *String one. Nothing here
     * keeps the pair in step, so code that changes one must change the other.
     */
    public String StartTime;
    public String StartTimeString;
    public String EndTime;
    public String EndTimeString;
    public String RoomNumber;

    public String RoomDescription;
    public String Title;
    public String Description;
    public String Dismiss;
    public String Return;
    public String Leave;
    public String Location;
    public String Comments;
    public String Versus;

    public String Where;
    public String StartDate;
    public String StartDateString;
    public String EndDate;
    public String EndDateString;
    public boolean AllDay;
    public String Priority;
    public String Type;
    public String CreatedBy;

    public String CreatedOn;
    public String ModifiedBy;
    public String ModifiedOn;
    public String SessionId;
    public String SessionName;
    public String FirstStrand;
    public String SecondStrand;
    public String ThirdStrand;

    public String SessionCategory;
    public String ConcurrentSession;
    public String Speaker;
    public String Author;
    public String CoPresenter;
    public String Affiliation;
    public String PresenterOrganization;
    public String GradeLevel;

    public String Role;
    public String TargetAudience;
    public String Source;
    public String Link;
    public String Opponent;
    public String StrandsThatMatch;
    public String Class;

    /**
     * This is a boxed Boolean, unlike AllDay, so it stays null until set instead of defaulting to
     * false.
     */
    public Boolean IsActive;
    public String ClientTimeZone;
    public String WeekdayScheduled;
    public String Offset;

}
