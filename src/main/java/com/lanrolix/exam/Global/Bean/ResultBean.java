/*
 * Holds one exam result with its per-question and per-option details, and lets the whole tree
 * travel between Android components as a Parcel. Each of the three classes writes its fields in
 * writeToParcel and reads them back in its Parcel constructor in exactly the same order and with
 * the same types, since a Parcel carries no field names. The result writes its question list with
 * writeList, and each question writes its option list with writeTypedList, so flattening one
 * result flattens every question and option beneath it.
 */
package com.lanrolix.exam.Global.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * With the no-argument constructor every field keeps its Java default, so QuestionList is null
 * until assigned; only the Parcel constructor creates it.
 */
public class ResultBean implements Parcelable {

    public int FID;
    public int FUserID;
    public int FPaperID;
    public int FExamID;
    public String FCreateDate;
    public String FAppCreateDate;
    /**
     * FTotalScore and FScore are doubles here, while a question's FScore is an int; each travels
     * with the matching readDouble or writeDouble pair.
     */
    public double FTotalScore;
    public double FScore;
    public int FResult;
    public String FResultName;
    public int FCorrectQty;
    public int FWrongQty;
    public String FUserName;
    public int FShowAnalysis;
    public int FProvinceID;
    public String FProvinceName;
    public int FTownID;
    public String FTownName;
    public int FDistrictID;
    public String FDistrictName;
    public int FHospitalID;
    public String FHospitalName;
    public int FDeptID;
    public String FDeptName;
    public String FPaperName;
    public String FExamName;
    public int FCreatorID;
    public int FDuration;
    public int FRank;
    public int FTotalPerson;
    public ArrayList<ExamResultQuestion> QuestionList;

    /**
     * One question row; its parcel layout writes FID, FParentID, FQuestionID, FScore, FIsCorrect
     * and FOrder, then FNumber, FQuestionName, FTypesID, FAnalysis and the option list. This
     * differs from the field declaration order but matches its constructor.
     */
    public static class ExamResultQuestion implements Parcelable {

        public int FID;
        public int FParentID;
        public int FQuestionID;
        public String FNumber;
        public String FQuestionName;
        public int FTypesID;
        public int FScore;
        public int FIsCorrect;
        public String FAnalysis;
        public int FOrder;
        public ArrayList<ExamResultOption> OptionList;

        /**
         * Looked up by name when ResultBean's readList rebuilds questions through their class
         * loader, and hands each one to the Parcel constructor.
         */
        public static final Creator<ExamResultQuestion> CREATOR = new Creator<ExamResultQuestion>() {

            public ExamResultQuestion createFromParcel(Parcel source) {
                return new ExamResultQuestion(source);
            }

            public ExamResultQuestion[] newArray(int size) {
                return new ExamResultQuestion[size];
            }
        };

        /**
         * Reads must follow writeToParcel one for one; moving or retyping a single read shifts
         * every later field onto the wrong bytes.
         */
        protected ExamResultQuestion(Parcel in) {
            FID = in.readInt();
            FParentID = in.readInt();
            FQuestionID = in.readInt();
            FScore = in.readInt();
            FIsCorrect = in.readInt();
            FOrder = in.readInt();
            FNumber = in.readString();
            FQuestionName = in.readString();
            FTypesID = in.readInt();
            FAnalysis = in.readString();
            // createTypedArrayList pairs with the writeTypedList call below and rebuilds each
            // option through ExamResultOption.CREATOR into a new ArrayList.
            OptionList = in.createTypedArrayList(ExamResultOption.CREATOR);
        }

        public ExamResultQuestion() {
        }

        /**
         * 0 means no file descriptors are among the written contents.
         */
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(FID);
            dest.writeInt(FParentID);
            dest.writeInt(FQuestionID);
            dest.writeInt(FScore);
            dest.writeInt(FIsCorrect);
            dest.writeInt(FOrder);
            dest.writeString(FNumber);
            dest.writeString(FQuestionName);
            dest.writeInt(FTypesID);
            dest.writeString(FAnalysis);
            dest.writeTypedList(OptionList);
        }
    }

    /**
     * One option row: its seven ints are written first, in the order FID, FOptionID, FParentID,
     * FMainID, FQuestionID, FUserSelect, FCorrectSelect, then FNumber and FOptionName.
     */
    public static class ExamResultOption implements Parcelable {

        public int FID;
        public int FOptionID;
        public int FParentID;
        public int FMainID;
        public int FQuestionID;
        public String FNumber;
        public String FOptionName;
        public int FUserSelect;
        public int FCorrectSelect;

        public static final Creator<ExamResultOption> CREATOR = new Creator<ExamResultOption>() {

            public ExamResultOption createFromParcel(Parcel source) {
                return new ExamResultOption(source);
            }

            public ExamResultOption[] newArray(int size) {
                return new ExamResultOption[size];
            }
        };

        /**
         * Reads back the layout of writeToParcel below, ints before strings; keep both in step
         * when adding a field.
         */
        protected ExamResultOption(Parcel in) {
            FID = in.readInt();
            FOptionID = in.readInt();
            FParentID = in.readInt();
            FMainID = in.readInt();
            FQuestionID = in.readInt();
            FUserSelect = in.readInt();
            FCorrectSelect = in.readInt();
            FNumber = in.readString();
            FOptionName = in.readString();
        }

        public ExamResultOption() {
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(FID);
            dest.writeInt(FOptionID);
            dest.writeInt(FParentID);
            dest.writeInt(FMainID);
            dest.writeInt(FQuestionID);
            dest.writeInt(FUserSelect);
            dest.writeInt(FCorrectSelect);
            dest.writeString(FNumber);
            dest.writeString(FOptionName);
        }
    }

    public ResultBean() {
    }

    /**
     * Mirrors writeToParcel field for field: ids, the two date strings, the two doubles, then ids
     * alternating with names, ending with the question list.
     */
    protected ResultBean(Parcel in) {
        FID = in.readInt();
        FUserID = in.readInt();
        FPaperID = in.readInt();
        FExamID = in.readInt();
        FCreateDate = in.readString();
        FAppCreateDate = in.readString();
        FTotalScore = in.readDouble();
        FScore = in.readDouble();
        FResult = in.readInt();
        FResultName = in.readString();
        FCorrectQty = in.readInt();
        FWrongQty = in.readInt();
        FUserName = in.readString();
        FShowAnalysis = in.readInt();
        FProvinceID = in.readInt();
        FProvinceName = in.readString();
        FTownID = in.readInt();
        FTownName = in.readString();
        FDistrictID = in.readInt();
        FDistrictName = in.readString();
        FHospitalID = in.readInt();
        FHospitalName = in.readString();
        FDeptID = in.readInt();
        FDeptName = in.readString();
        FPaperName = in.readString();
        FExamName = in.readString();
        FCreatorID = in.readInt();
        FDuration = in.readInt();
        FRank = in.readInt();
        FTotalPerson = in.readInt();
        // readList fills an existing list rather than returning one, so a fresh ArrayList is
        // created first. The question class loader lets it resolve ExamResultQuestion for each
        // element that writeList wrote.
        QuestionList = new ArrayList<>();
        in.readList(QuestionList, ExamResultQuestion.class.getClassLoader());
    }

    public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {

        public ResultBean createFromParcel(Parcel source) {
            return new ResultBean(source);
        }

        public ResultBean[] newArray(int size) {
            return new ResultBean[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Order here defines the parcel layout the Parcel constructor expects; a new field must go in
     * at the same position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(FID);
        dest.writeInt(FUserID);
        dest.writeInt(FPaperID);
        dest.writeInt(FExamID);
        dest.writeString(FCreateDate);
        dest.writeString(FAppCreateDate);
        dest.writeDouble(FTotalScore);
        dest.writeDouble(FScore);
        dest.writeInt(FResult);
        dest.writeString(FResultName);
        dest.writeInt(FCorrectQty);
        dest.writeInt(FWrongQty);
        dest.writeString(FUserName);
        dest.writeInt(FShowAnalysis);
        dest.writeInt(FProvinceID);
        dest.writeString(FProvinceName);
        dest.writeInt(FTownID);
        dest.writeString(FTownName);
        dest.writeInt(FDistrictID);
        dest.writeString(FDistrictName);
        dest.writeInt(FHospitalID);
        dest.writeString(FHospitalName);
        dest.writeInt(FDeptID);
        dest.writeString(FDeptName);
        dest.writeString(FPaperName);
        dest.writeString(FExamName);
        dest.writeInt(FCreatorID);
        dest.writeInt(FDuration);
        dest.writeInt(FRank);
        dest.writeInt(FTotalPerson);
        // writeList stores each question as a tagged value with its class name, which is why the
        // reading side needs a class loader, unlike the typed option list.
        dest.writeList(QuestionList);
    }
}
