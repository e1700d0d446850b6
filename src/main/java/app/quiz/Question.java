/*
 * Carries one test question between screens as a Parcel. It holds the question's text and
 * explanation, media names, stored statistics, its answers and pairs, and the state of the user's
 * answer. The Parcel constructor rebuilds what writeToParcel writes, field by field in the same
 * order, including the two nested lists.
 */
package app.quiz;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Pregunta del test con sus respuestas y estadísticas
 */
public class Question implements Parcelable
{
    public int id;
    /**
     * The question's text, shown in the question row.
     */
    public String explainTitle;
    public String explainText;
    public int categoryId;
    public int type;
    public String imagePath;
    public String imageName;
    public String videoName;
    public String subtitle;
    /**
     * Stored statistics: attempts, hits and the last result (1 or 0).
     */
    public int totalCount;
    public int correctCount;
    public float score;
    /**
     * Answer items. They are written with writeTypedList and read back with
     * createTypedArrayList(Answer.CREATOR), so every element must be an Answer.
     */
    public ArrayList answers;
    /**
     * Number of correct answers, so the number of answers the user may select.
     */
    public int maxSelections;
    public boolean multiAnswer;
    /**
     * AnswerPair items, parcelled the same way as answers but through AnswerPair.CREATOR.
     */
    public ArrayList pairs;
    /**
     * Per-test state of the user's answer. Each flag travels as an int, and any nonzero value
     * reads back as true.
     */
    public boolean correct;
    public boolean flagged;
    public boolean readOnly;
    public boolean answered;
    /**
     * Position in the test, set by the result list.
     */
    public int index;

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Question createFromParcel(Parcel source)
        {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size)
        {
            return new Question[size];
        }
    };

    public Question()
    {
    }

    public Question(Parcel source)
    {
        // The read order mirrors writeToParcel. A field added to one method and not the other
        // shifts every later read, so each following value comes from the wrong slot.
        id = source.readInt();
        explainTitle = source.readString();
        explainText = source.readString();
        categoryId = source.readInt();
        type = source.readInt();
        imagePath = source.readString();
        imageName = source.readString();
        videoName = source.readString();
        subtitle = source.readString();
        totalCount = source.readInt();
        correctCount = source.readInt();
        score = source.readFloat();
        answers = source.createTypedArrayList(Answer.CREATOR);
        maxSelections = source.readInt();
        multiAnswer = source.readInt() != 0;
        pairs = source.createTypedArrayList(AnswerPair.CREATOR);
        correct = source.readInt() != 0;
        flagged = source.readInt() != 0;
        readOnly = source.readInt() != 0;
        answered = source.readInt() != 0;
        index = source.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(explainTitle);
        dest.writeString(explainText);
        dest.writeInt(categoryId);
        dest.writeInt(type);
        dest.writeString(imagePath);
        dest.writeString(imageName);
        dest.writeString(videoName);
        dest.writeString(subtitle);
        dest.writeInt(totalCount);
        dest.writeInt(correctCount);
        dest.writeFloat(score);
        dest.writeTypedList(answers);
        dest.writeInt(maxSelections);
        dest.writeInt(multiAnswer ? 1 : 0);
        dest.writeTypedList(pairs);
        dest.writeInt(correct ? 1 : 0);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(readOnly ? 1 : 0);
        dest.writeInt(answered ? 1 : 0);
        dest.writeInt(index);
    }
}
