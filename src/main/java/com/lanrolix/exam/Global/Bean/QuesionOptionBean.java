/*
 * Carries one question with its score, type, difficulty, analysis text, location and department
 * plus its answer options, and is a Parcelable so it can travel inside ExamPaperBean's lists. The
 * outer class and the nested OptionBean each pair a writeToParcel with a Parcel constructor that
 * reads the same fields in the same order. FOptions is written as a list of OptionBean and read
 * back into a new list.
 */
package com.lanrolix.exam.Global.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 类描述：QuesionOptionBean
 */
public class QuesionOptionBean implements Parcelable{

    public int FID;
    public int FQuestionID;
    public double FSubjectScore;
    public int FParentID;
    public int FOrder;
    public String FQuestionName;
    public String FSpell;
    public String FRemark;
    public String FSearchKey;
    public int FSearchType;
    public int FTypesID;
    public String FTypeName;
    public int FProfessionID;
    public String FProfessionName;
    public int FVocationID;
    public String FVocationName;
    public int FDifficultyID;
    public String FDifficultyName;
    public String FCustomLabel;
    public String FAnalysis;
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
    public String FNumber;
    public ArrayList<OptionBean> FOptions;

    /**
     * Mirrors writeToParcel field by field; a mismatch in order or type misreads every value that
     * follows.
     */
    protected QuesionOptionBean(Parcel in) {
        FID = in.readInt();
        FQuestionID = in.readInt();
        FSubjectScore = in.readDouble();
        FParentID = in.readInt();
        FOrder = in.readInt();
        FQuestionName = in.readString();
        FSpell = in.readString();
        FRemark = in.readString();
        FSearchKey = in.readString();
        FSearchType = in.readInt();
        FTypesID = in.readInt();
        FTypeName = in.readString();
        FProfessionID = in.readInt();
        FProfessionName = in.readString();
        FVocationID = in.readInt();
        FVocationName = in.readString();
        FDifficultyID = in.readInt();
        FDifficultyName = in.readString();
        FCustomLabel = in.readString();
        FAnalysis = in.readString();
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
        FNumber = in.readString();
        // FOptions has no field initializer, so it is created here before readList fills it; a
        // null FOptions is written as a null list and comes back as an empty one.
        FOptions=new ArrayList<>();
        in.readList(this.FOptions, OptionBean.class.getClassLoader());
    }

    /**
     * Used by the framework to rebuild questions from a Parcel, including those nested in
     * ExamPaperBean's lists.
     */
    public static final Creator<QuesionOptionBean> CREATOR = new Creator<QuesionOptionBean>() {
        @Override
        public QuesionOptionBean createFromParcel(Parcel in) {
            return new QuesionOptionBean(in);
        }

        @Override
        public QuesionOptionBean[] newArray(int size) {
            return new QuesionOptionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the read order of the Parcel constructor.
        dest.writeInt(FID);
        dest.writeInt(FQuestionID);
        dest.writeDouble(FSubjectScore);
        dest.writeInt(FParentID);
        dest.writeInt(FOrder);
        dest.writeString(FQuestionName);
        dest.writeString(FSpell);
        dest.writeString(FRemark);
        dest.writeString(FSearchKey);
        dest.writeInt(FSearchType);
        dest.writeInt(FTypesID);
        dest.writeString(FTypeName);
        dest.writeInt(FProfessionID);
        dest.writeString(FProfessionName);
        dest.writeInt(FVocationID);
        dest.writeString(FVocationName);
        dest.writeInt(FDifficultyID);
        dest.writeString(FDifficultyName);
        dest.writeString(FCustomLabel);
        dest.writeString(FAnalysis);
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
        dest.writeString(FNumber);
        // Each OptionBean is written with its class name through its own writeToParcel, which is
        // why the reader passes OptionBean's class loader.
        dest.writeList(FOptions);
    }

    /**
     * Leaves FOptions null, unlike the Parcel constructor, which always creates it.
     */
    public QuesionOptionBean() {
    }


    /**
     * One answer option: its text, an image URL, a correctness flag, an ordering label and number,
     * and the FIsSelect selection state, which is parcelled too.
     */
    public static class OptionBean implements Parcelable{

        public String FImageUrl;
        public int FIsCorrect;
        public String FRemark;
        public int FItemID;
        public int FQuestionID;
        public String FName;
        public String FOrder;
        public int FOrderNumber;
        /**
         * Stored in the parcel as one byte, 1 for true and 0 for false.
         */
        public boolean FIsSelect;

        /**
         * Reads in a different order from the field declarations but the same order as
         * writeToParcel, e.g. FRemark comes after FQuestionID; only the writer's order matters.
         */
        protected OptionBean(Parcel in) {
            FImageUrl = in.readString();
            FIsCorrect = in.readInt();
            FItemID = in.readInt();
            FName = in.readString();
            FOrder = in.readString();
            FOrderNumber = in.readInt();
            FQuestionID = in.readInt();
            FRemark = in.readString();
            // Any nonzero byte reads back as true.
            FIsSelect = in.readByte() != 0;
        }

        /**
         * Used by QuesionOptionBean's readList to rebuild each option.
         */
        public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
            @Override
            public OptionBean createFromParcel(Parcel in) {
                return new OptionBean(in);
            }

            @Override
            public OptionBean[] newArray(int size) {
                return new OptionBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(FImageUrl);
            dest.writeInt(FIsCorrect);
            dest.writeInt(FItemID);
            dest.writeString(FName);
            dest.writeString(FOrder);
            dest.writeInt(FOrderNumber);
            dest.writeInt(FQuestionID);
            dest.writeString(FRemark);
            dest.writeByte((byte) (FIsSelect ? 1 : 0));
        }

        /**
         * Leaves every field at its default, with FIsSelect false.
         */
        public OptionBean() {
        }


    }
}
