/*
 * Carries one exam paper with its schedule strings, setting flags, score thresholds, location,
 * department, participant counts and questions, and can be passed between Android components as a
 * Parcelable. writeToParcel writes every field in a fixed order and the Parcel constructor reads
 * them back in exactly that order, so both must change together. The four question lists are
 * created by field initializers, which run before the constructor body, so readList always has a
 * list to fill.
 */
package com.lanrolix.exam.Global.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 类描述：ExamPaperBean
 */
public class ExamPaperBean implements Parcelable {

    /**
     * Reads fields in the order writeToParcel wrote them, with matching types; e.g. FTotalScore is
     * a double, so reading it with readInt would shift every later field.
     */
    protected ExamPaperBean(Parcel in) {
        FID = in.readInt();
        FExamName = in.readString();
        FRemarkName = in.readString();
        FPaperID = in.readInt();
        FIsBeginToLogin = in.readInt();
        FBeginDate = in.readString();
        FAppBeginDate = in.readString();
        FAppEndDate = in.readString();
        FEndDate = in.readString();
        FDuration = in.readInt();
        FModal = in.readInt();
        FDelete = in.readInt();
        FIsSetPassword = in.readInt();
        FPassword = in.readString();
        FSortID = in.readInt();
        FQRcode = in.readString();
        FCutScreen = in.readInt();
        FCutNumber = in.readInt();
        FContinue = in.readInt();
        FDirect = in.readInt();
        FCreator = in.readInt();
        FCreateDate = in.readString();
        FShowAnalysis = in.readInt();
        FIsTest = in.readInt();
        FIsPublic = in.readInt();
        FPaperName = in.readString();
        FTotalScore = in.readDouble();
        FExcellentScore = in.readDouble();
        FPassScore = in.readDouble();
        FModalName = in.readString();
        FSortName = in.readString();
        FCreatorName = in.readString();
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
        FUserBeginDate = in.readString();
        FTotalPerson = in.readInt();
        FExcellentPerson = in.readInt();
        FPassPerson = in.readInt();
        FFailPerson = in.readInt();
        FCheckIn = in.readInt();
        // readList appends to the lists made by the field initializers, using the class loader to
        // rebuild each element through QuesionOptionBean.CREATOR. A question present in both
        // FQuestions and a typed list comes back as two separate objects.
        in.readList(FQuestions,QuesionOptionBean.class.getClassLoader());
        in.readList(mSingleQuestions,QuesionOptionBean.class.getClassLoader());
        in.readList(mMoreQuestions,QuesionOptionBean.class.getClassLoader());
        in.readList(mTOFQuestions,QuesionOptionBean.class.getClassLoader());
    }


    /**
     * Used by the framework to rebuild instances from a Parcel; newArray only allocates the array
     * and leaves its entries null.
     */
    public static final Creator<ExamPaperBean> CREATOR = new Creator<ExamPaperBean>() {
        @Override
        public ExamPaperBean createFromParcel(Parcel in) {
            return new ExamPaperBean(in);
        }

        @Override
        public ExamPaperBean[] newArray(int size) {
            return new ExamPaperBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor; adding, removing or moving
        // a field means doing the same there.
        dest.writeInt(FID);
        dest.writeString(FExamName);
        dest.writeString(FRemarkName);
        dest.writeInt(FPaperID);
        dest.writeInt(FIsBeginToLogin);
        dest.writeString(FBeginDate);
        dest.writeString(FAppBeginDate);
        dest.writeString(FAppEndDate);
        dest.writeString(FEndDate);
        dest.writeInt(FDuration);
        dest.writeInt(FModal);
        dest.writeInt(FDelete);
        dest.writeInt(FIsSetPassword);
        dest.writeString(FPassword);
        dest.writeInt(FSortID);
        dest.writeString(FQRcode);
        dest.writeInt(FCutScreen);
        dest.writeInt(FCutNumber);
        dest.writeInt(FContinue);
        dest.writeInt(FDirect);
        dest.writeInt(FCreator);
        dest.writeString(FCreateDate);
        dest.writeInt(FShowAnalysis);
        dest.writeInt(FIsTest);
        dest.writeInt(FIsPublic);
        dest.writeString(FPaperName);
        dest.writeDouble(FTotalScore);
        dest.writeDouble(FExcellentScore);
        dest.writeDouble(FPassScore);
        dest.writeString(FModalName);
        dest.writeString(FSortName);
        dest.writeString(FCreatorName);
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
        dest.writeString(FUserBeginDate);
        dest.writeInt(FTotalPerson);
        dest.writeInt(FExcellentPerson);
        dest.writeInt(FPassPerson);
        dest.writeInt(FFailPerson);
        dest.writeInt(FCheckIn);
        // Each list is written with its elements in full, including their nested options through
        // QuesionOptionBean.writeToParcel.
        dest.writeList(FQuestions);
        dest.writeList(mSingleQuestions);
        dest.writeList(mMoreQuestions);
        dest.writeList(mTOFQuestions);
    }

    /**
     * Leaves every scalar field at its Java default and the four lists empty.
     */
    public ExamPaperBean() {
    }

    public int FID;
    public String FExamName;
    public String FRemarkName;
    public int FPaperID;
    public int FIsBeginToLogin;
    public String FBeginDate;
    public String FAppBeginDate;
    public String FAppEndDate;
    public String FEndDate;
    public int FDuration;
    public int FModal;
    public int FDelete;
    public int FIsSetPassword;
    public String FPassword;
    public int FSortID;
    public String FQRcode;
    public int FCutScreen;
    public int FCutNumber;
    public int FContinue;
    public int FDirect;
    public int FCreator;
    public String FCreateDate;
    public int FShowAnalysis;
    public int FIsTest;
    public int FIsPublic;
    public String FPaperName;
    /**
     * The scores are the only double fields and are parcelled with writeDouble and readDouble.
     */
    public double FTotalScore;
    public double FExcellentScore;
    public double FPassScore;
    public String FModalName;
    public String FSortName;
    public String FCreatorName;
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
     public String FUserBeginDate;
    public int FTotalPerson;
    public int FExcellentPerson;
    public int FPassPerson;
    public int FFailPerson;
    public int FCheckIn;
    /**
     * Holds all questions of the paper; like the three typed lists below, it starts empty rather
     * than null, which the Parcel constructor depends on.
     */
    public ArrayList<QuesionOptionBean> FQuestions=new ArrayList<>();
    //考试的单选题
    public ArrayList<QuesionOptionBean> mSingleQuestions= new ArrayList<>();
    //考试的多选题
    public ArrayList<QuesionOptionBean> mMoreQuestions= new ArrayList<>();
    //考试的判断题
    public ArrayList<QuesionOptionBean> mTOFQuestions= new ArrayList<>();

}
