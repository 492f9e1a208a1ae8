/*
 * Holds a question, its answer and a time as strings, stored and returned unchanged. Nothing is
 * parsed, so the time keeps the format it arrived in.
 */
package com.example.tiaoweipin.Dto;

/**
 * One question of the customer service list, with its answer and time.
 */
public class KeFuDTO {
	String problem, answer, time;

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
